/*
 * Shows the full detail of one staff member: photo, name, position, email and bio, all read from a
 * Person parcelable in the fragment arguments. onCreate reads the Person and onCreateView fills
 * the views from it. Tapping the email line starts an email to that person through ShareUtils.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.GlideApp;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.Person;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

public class ContactsStaffDetail extends FragmentExt3 {
    /**
     * Callers must put the Person parcelable under this key in the Bundle passed to newInstance.
     */
    public static final String BUNDLE_PERSON = "person";

    /**
     * Callers must supply it, because onCreateView reads its fields without a null check.
     */
    private Person person;

    public static ContactsStaffDetail newInstance(Bundle args) {
        ContactsStaffDetail fragment = new ContactsStaffDetail();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null){
            // onCreate runs before onCreateView, so the Person is in place when the views are
            // filled.
            person = args.getParcelable(BUNDLE_PERSON);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_staff_detail, container, false);

        //staff photo
        GlideApp.with(getContext())
                .load(getApi(getContext()).getResourceUrl(person.staff_image))
                .into((ImageView)root.findViewById(R.id.contacts_staff_detail_photo));
        //staff name
        ((TextView)root.findViewById(R.id.contacts_staff_detail_name)).setText(person.name);
        //staff position
        ((TextView)root.findViewById(R.id.contacts_staff_detail_position)).setText(person.position);
        //staff email
        ((TextView)root.findViewById(R.id.contacts_staff_detail_email)).setText(person.email_address);
        //staff bio
        ((TextView)root.findViewById(R.id.contacts_staff_detail_bio)).setText(person.bio);

        // The listener sits on the email text itself, so a tap anywhere on the address starts
        // composing, using the same email_address shown there.
        root.findViewById(R.id.contacts_staff_detail_email).setOnClickListener(view -> {
            ShareUtils.sendEmail(getContext(), person.email_address, "", "", getString(R.string.email_send_share_title));
        });

        return root;
    }
}
