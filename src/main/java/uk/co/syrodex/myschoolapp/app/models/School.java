/*
 * Describes one school's full profile: name, colour strings, image and link URLs, feature
 * visibility flags, nested info and inspectorate details, and its user types. It passes between
 * components as a Parcelable. The colour getters parse the stored colour strings on first call and
 * keep the parsed int in a private Integer cache. writeToParcel and the parcel constructor list
 * every field in the same order, and the cached colours and user type list are part of that order,
 * so a copy keeps colours already parsed.
 */
package uk.co.syrodex.myschoolapp.app.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.util.ColorUtils;

public class School implements Parcelable {

    public Integer school_id;

    public String school_name;

    /**
     * Colour values as received; the matching getter turns each into an int only after
     * ColorUtils.updateToHtmlColor rewrites it.
     */
    public String primary_colour_RGB;

    public String secondary_colour_RGB;

    public String primary_text_colour_RGB;

    public String secondary_text_colour_RGB;

    public String calendar_date_background_colour_RGB;

    public String calendar_date_text_colour_RGB;

    public String school_logo;

    public String menu_page_image;

    public String main_page_image;

    public String splash_image;

    public String facebook_link;

    public String twitter_link;

    public String website;

    /**
     * Boxed flags can be null, so each is parceled with writeValue, which keeps null apart from
     * false.
     */
    public Boolean absence_visible;

    public Boolean gallery_visible;

    public Boolean documents_visible;

    public Boolean consents_visible;

    public Boolean products_visible;

    public Boolean orders_visible;

    public Boolean useful_links_visible;

    public Boolean local_childcare_visible;

    public Boolean donate_visible;

    public String donate_link;

    public Boolean volunteer_visible;

    public String volunteer_link;

    public Boolean disabled;

    public Boolean translation_active;

    public Boolean translation_flag;

    public Boolean has_entry_password;

    public School.Info info;

    public Boolean inspectorate_visible;

    public School.Inspectorate inspectorate;

    /**
     * Primitive flags default to false and travel as single bytes, 1 or 0.
     */
    public boolean my_child_enabled;
    public boolean visitors_enabled;
    public boolean self_registered_enabled;
    public boolean invited_enabled;

    /**
     * Caches for getPrimaryColor and the other colour getters, where null means not parsed yet.
     * Once set, a cache is not cleared, so changing a colour string afterwards does not change
     * what its getter returns.
     */
    private Integer primaryColor = null;
    private Integer secondaryColor = null;
    private Integer primaryTextColor = null;
    private Integer secondaryTextColor = null;
    private Integer calendarBackgroundColor = null;
    private Integer calendarTextColor = null;

    /**
     * Read through getUserTypes and set through setUser_types; it may be null until set, but after
     * writeToParcel or the parcel constructor it holds a list, possibly empty.
     */
    private List<UserType> user_types = null;

    public School() {
    }

    /**
     * Parses primary_colour_RGB on first call and returns the cached int after that; for example
     * Color.parseColor("#FF0000") yields 0xFFFF0000. Color.parseColor throws
     * IllegalArgumentException for a string it cannot read, nothing is cached then, and each later
     * call tries again.
     */
    public int getPrimaryColor() {
        if (this.primaryColor == null) {
            this.primaryColor = Color.parseColor(ColorUtils.updateToHtmlColor(this.primary_colour_RGB));
        }

        return primaryColor;
    }

    /**
     * Same lazy parse-and-cache steps as getPrimaryColor, applied to secondary_colour_RGB.
     */
    public int getSecondaryColor() {
        if (this.secondaryColor == null) {
            this.secondaryColor = Color.parseColor(ColorUtils.updateToHtmlColor(this.secondary_colour_RGB));
        }

        return secondaryColor;
    }

    /**
     * Same steps for primary_text_colour_RGB, with its own cache field.
     */
    public int getPrimaryTextColor() {
        if (this.primaryTextColor == null) {
            this.primaryTextColor = Color.parseColor(ColorUtils.updateToHtmlColor(this.primary_text_colour_RGB));
        }

        return primaryTextColor;
    }

    /**
     * Same steps for secondary_text_colour_RGB.
     */
    public int getSecondaryTextColor() {
        if (this.secondaryTextColor == null) {
            this.secondaryTextColor = Color.parseColor(ColorUtils.updateToHtmlColor(this.secondary_text_colour_RGB));
        }

        return secondaryTextColor;
    }

    /**
     * Same steps for calendar_date_background_colour_RGB.
     */
    public int getCalendarBackgroundColor() {
        if (this.calendarBackgroundColor == null) {
            this.calendarBackgroundColor = Color.parseColor(ColorUtils.updateToHtmlColor(this.calendar_date_background_colour_RGB));
        }

        return calendarBackgroundColor;
    }

    /**
     * Same steps for calendar_date_text_colour_RGB.
     */
    public int getCalendarTextColor() {
        if (this.calendarTextColor == null) {
            this.calendarTextColor = Color.parseColor(ColorUtils.updateToHtmlColor(this.calendar_date_text_colour_RGB));
        }

        return calendarTextColor;
    }

    /**
     * Returns the stored reference itself, which is null if neither setUser_types nor parceling
     * has filled it.
     */
    public List<UserType> getUserTypes() {
        return user_types;
    }

    public void setUser_types(List<UserType> user_types) {
        this.user_types = user_types;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null school_id distinct, and the reader matches it with readValue and
        // the Integer class loader.
        dest.writeValue(this.school_id);
        dest.writeString(this.school_name);
        dest.writeString(this.primary_colour_RGB);
        dest.writeString(this.secondary_colour_RGB);
        dest.writeString(this.primary_text_colour_RGB);
        dest.writeString(this.secondary_text_colour_RGB);
        dest.writeString(this.calendar_date_background_colour_RGB);
        dest.writeString(this.calendar_date_text_colour_RGB);
        dest.writeString(this.school_logo);
        dest.writeString(this.menu_page_image);
        dest.writeString(this.main_page_image);
        dest.writeString(this.splash_image);
        dest.writeString(this.facebook_link);
        dest.writeString(this.twitter_link);
        dest.writeString(this.website);
        dest.writeValue(this.absence_visible);
        dest.writeValue(this.gallery_visible);
        dest.writeValue(this.documents_visible);
        dest.writeValue(this.consents_visible);
        dest.writeValue(this.products_visible);
        dest.writeValue(this.orders_visible);
        dest.writeValue(this.useful_links_visible);
        dest.writeValue(this.local_childcare_visible);
        dest.writeValue(this.donate_visible);
        dest.writeString(this.donate_link);
        dest.writeValue(this.volunteer_visible);
        dest.writeString(this.volunteer_link);
        dest.writeValue(this.disabled);
        dest.writeValue(this.translation_active);
        dest.writeValue(this.translation_flag);
        dest.writeValue(this.has_entry_password);
        // writeParcelable records the class name before the fields, so a null info or inspectorate
        // is written and read back as null.
        dest.writeParcelable(this.info, flags);
        dest.writeValue(this.inspectorate_visible);
        dest.writeParcelable(this.inspectorate, flags);
        dest.writeByte(this.my_child_enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.visitors_enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.self_registered_enabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.invited_enabled ? (byte) 1 : (byte) 0);
        // Cached colours are parceled too, so a copy returns the same ints without reparsing; a
        // null here means that getter never ran or its parse failed.
        dest.writeValue(this.primaryColor);
        dest.writeValue(this.secondaryColor);
        dest.writeValue(this.primaryTextColor);
        dest.writeValue(this.secondaryTextColor);
        dest.writeValue(this.calendarBackgroundColor);
        dest.writeValue(this.calendarTextColor);
        // A null list is replaced with an empty one before writing, which also changes this
        // object's own field; the reader therefore always gets a list.
        if (this.user_types == null) {
            this.user_types = new ArrayList<>();
        }

        dest.writeList(this.user_types);
    }

    protected School(Parcel in) {
        this.school_id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.school_name = in.readString();
        this.primary_colour_RGB = in.readString();
        this.secondary_colour_RGB = in.readString();
        this.primary_text_colour_RGB = in.readString();
        this.secondary_text_colour_RGB = in.readString();
        this.calendar_date_background_colour_RGB = in.readString();
        this.calendar_date_text_colour_RGB = in.readString();
        this.school_logo = in.readString();
        this.menu_page_image = in.readString();
        this.main_page_image = in.readString();
        this.splash_image = in.readString();
        this.facebook_link = in.readString();
        this.twitter_link = in.readString();
        this.website = in.readString();
        this.absence_visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.gallery_visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.documents_visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.consents_visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.products_visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.orders_visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.useful_links_visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.local_childcare_visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.donate_visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.donate_link = in.readString();
        this.volunteer_visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.volunteer_link = in.readString();
        this.disabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.translation_active = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.translation_flag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.has_entry_password = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // The nested classes' class loaders let readParcelable find their CREATOR fields.
        this.info = in.readParcelable(School.Info.class.getClassLoader());
        this.inspectorate_visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.inspectorate = in.readParcelable(School.Inspectorate.class.getClassLoader());
        this.my_child_enabled = in.readByte() != 0;
        this.visitors_enabled = in.readByte() != 0;
        this.self_registered_enabled = in.readByte() != 0;
        this.invited_enabled = in.readByte() != 0;
        this.primaryColor = (Integer) in.readValue(Integer.class.getClassLoader());
        this.secondaryColor = (Integer) in.readValue(Integer.class.getClassLoader());
        this.primaryTextColor = (Integer) in.readValue(Integer.class.getClassLoader());
        this.secondaryTextColor = (Integer) in.readValue(Integer.class.getClassLoader());
        this.calendarBackgroundColor = (Integer) in.readValue(Integer.class.getClassLoader());
        this.calendarTextColor = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList fills an existing list, so an empty one is created first; the UserType class
        // loader lets it rebuild each element.
        this.user_types = new ArrayList<>();
        in.readList(this.user_types, UserType.class.getClassLoader());
    }

    /**
     * Rebuilds a School through the protected parcel constructor when a Parcel is read back.
     */
    public static final Creator<School> CREATOR = new Creator<School>() {
        @Override
        public School createFromParcel(Parcel source) {
            return new School(source);
        }

        @Override
        public School[] newArray(int size) {
            return new School[size];
        }
    };

    /**
     * Holds the school's info page: image, title, description and story, parceled as four strings
     * in that order.
     */
    public static class Info implements Parcelable {

        public String image;

        public String title;

        public String description;

        public String story;

        /**
         * This is the only constructor, so an Info is built by reading a Parcel, through CREATOR
         * or directly.
         */
        public Info(Parcel in) {
            this.image = in.readString();
            this.title = in.readString();
            this.description = in.readString();
            this.story = in.readString();
        }

        public int describeContents() {
            return this.hashCode();
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.image);
            dest.writeString(this.title);
            dest.writeString(this.description);
            dest.writeString(this.story);
        }

        public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
            public Info createFromParcel(Parcel source) {
                return new Info(source);
            }

            public Info[] newArray(int size) {
                return new Info[size];
            }
        };
    }

    /**
     * Holds the inspectorate's logo, id, name, website and description, parceled in that order.
     */
    public static class Inspectorate implements Parcelable {

        public String logo;

        public Integer id;

        public String name;

        public String website;

        public String description;

        public Inspectorate() {
        }

        public Inspectorate(Parcel in) {
            this.logo = in.readString();
            // id travels as a primitive int, so after reading it is always a non-null Integer.
            this.id = in.readInt();
            this.name = in.readString();
            this.website = in.readString();
            this.description = in.readString();
        }

        public int describeContents() {
            return this.hashCode();
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.logo);
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.website);
            dest.writeString(this.description);
        }

        public static final Parcelable.Creator<Inspectorate> CREATOR = new Parcelable.Creator<Inspectorate>() {
            public Inspectorate createFromParcel(Parcel source) {
                return new Inspectorate(source);
            }

            public Inspectorate[] newArray(int size) {
                return new Inspectorate[size];
            }
        };
    }
}
