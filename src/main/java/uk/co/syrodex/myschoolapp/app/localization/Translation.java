/*
 * Holds the user-facing texts of one language as strings that Gson fills through reflection from a
 * JSON object whose keys equal the field names. Apart from setLanguageCode, no method changes a
 * field. Each getter returns its text exactly as parsed. A key missing from the JSON, or set to
 * JSON null, makes the getter return null, while an empty JSON string comes back as the empty
 * string. Gson matches keys by name, not by position, so fields can be added or reordered freely,
 * but renaming one changes the key it reads.
 */
package uk.co.syrodex.myschoolapp.app.localization;

import com.google.gson.annotations.SerializedName;

/**
 * UI texts of one language, filled by Gson from the "language_values" object of a translations
 * reply (and of assets/default_translation.json). Each JSON key is the field name, which is the
 * getter name without "get" and with its first letter lower-cased; the key of clazz is "class".
 * languageCode is set from the item's "language_code".
 */
public class Translation {

    /**
     * Only setLanguageCode writes this field in code. Until it is called, the value is null,
     * unless the parsed object itself carries a "languageCode" key.
     */
    private String languageCode;

    /**
     * From here on, each field takes the text under the JSON key with exactly its name, e.g. the
     * "about" key fills about; case and underscores must match.
     */
    private String about;
    private String absenceErrorMessage;
    private String absenceNotification;
    private String absenceSuccessMessage;
    private String acceptTermsDescription;
    private String accessRestricted;
    private String addAnotherChild;
    private String addChild;
    private String addSchool;
    private String addToBasket;
    private String addToCalendar;
    private String alert;
    private String all;
    private String backToSchool;
    private String backToSelect;
    private String calendar;
    private String calendarPermissionRejectedMessage;
    private String calendarSuccessMessage;
    private String cancel;
    /**
     * Snake-case keys such as "cant_find_school" map to fields spelled the same way, with the
     * underscores kept, and their getters keep them too.
     */
    private String cant_find_school;
    private String cant_find_school_message;
    private String changeLanguage;
    private String changeSchool;
    private String checkoutNow;
    private String chooseGroups;
    private String choose_option;
    /**
     * class is a Java keyword and cannot be a field name, so this annotation reads the "class" key
     * into clazz. Without the annotation, Gson would look for a "clazz" key instead.
     */
    @SerializedName("class")
    private String clazz;
    private String close;
    private String cominUpText;
    private String confirmEmailAddress;
    private String consent;
    private String consent_status;
    private String contact;
    private String contactGovernors;
    private String contactSchool;
    private String continueShopping;
    private String createPin;
    private String createYourPin;
    private String currentLanguage;
    private String dateOfReturn;
    private String detailsUpdated;
    private String documents;
    private String donate;
    private String done;
    /**
     * Several fields hold email-related texts (email, enterEmail, userEmail, your_email_address).
     * Each is filled only from its own key, and none falls back to another when its key is
     * missing.
     */
    private String email;
    private String emailAddressesDontMatch;
    private String enter;
    private String enterEmail;
    private String enterYourPin;
    private String enter_pin_access;
    private String errorAlert;
    private String errorAlertMessage;
    private String eventLink;
    private String feedback;
    private String fillAllFields;
    private String firstDateAbsence;
    private String firstNameChild;
    private String forgottenPin;
    private String gridView;
    private String hangOn;
    private String home;
    private String imageGallery;
    private String incorrectPassword;
    private String informationButton;
    private String justAMoment;
    private String keyDates;
    private String keyDatesButton;
    private String latestNewsText;
    private String listView;
    private String loading;
    private String localChildcare;
    private String logout;
    private String menu;
    private String messages;
    private String mustAcceptTerms;
    private String myAccount;
    private String myChild;
    private String myChildButton;
    /**
     * Snake-case and camel-case fields sit side by side; the style has no effect beyond fixing the
     * exact key each field reads.
     */
    private String name_of_child;
    private String need_contact;
    private String need_email;
    private String need_pin;
    private String newToOld;
    private String news;
    private String noMatchPin;
    private String notAcceptedBeforeMessage;
    private String notNow;
    private String ok;
    private String openInMaps;
    private String open_web_link;
    private String pdfLink;
    private String phone;
    private String pin;
    private String pinEmailMessage;
    private String pleaseSelectSchool;
    private String pushGroupsSuccessMessage;
    private String reasonForAbsence;
    private String register;
    private String reportAbsence;
    private String require_more_information;
    private String retry;
    private String save;
    private String schoolAddedMessage;
    /**
     * schoolPassIncorrect and incorrectPassword are separate keys, each filled independently, so
     * either can be null while the other has text.
     */
    private String schoolPassIncorrect;
    private String schools;
    private String selectAction;
    private String selectChild;
    private String selectUserType;
    private String send;
    private String settings;
    private String shop;
    private String sign_in;
    private String sort;
    private String staffContacts;
    private String success;
    private String successAlert;
    private String successAlertMessage;
    private String surname;
    private String updateDetails;
    private String updateNotificationGroups;
    private String usefulLinks;
    private String userEmail;
    private String userName;
    private String userTel;
    /**
     * The key is "viewS" with the capital S; the field, the key and the getter getViewS all share
     * that spelling.
     */
    private String viewS;
    private String viewing;
    private String visitor;
    private String volunteer;
    private String webLink;
    private String website;
    private String yearGroup;
    private String your_contact_number;
    private String your_email_address;
    private String your_name;
    /**
     * These keys begin with an underscore, e.g. "_new_password". Their getters put the underscore
     * straight after get, as in get_new_password, so removing get from the getter name still gives
     * the key.
     */
    private String _confirm_new_password;
    private String _enter_email_reset;
    private String _failed_password_validation;
    private String _new_password;
    private String _old_password;
    private String _password_change_required;
    private String _passwords_dont_match;
    /**
     * For these keys, e.g. "iAcceptData", the getters keep the lower-case i (getiAcceptData), so
     * the field name, the key and the getter suffix stay identical.
     */
    private String iAcceptData;
    private String iAcceptTerms;
    private String iAgree;

    /**
     * Callers matching this against a Language's code must allow for null, which is what they get
     * until setLanguageCode has run.
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Stores the value with no checks; null or an empty string is kept as given.
     */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * Like every text getter below, this returns the field directly with no default, so a caller
     * that must show something has to handle null itself.
     */
    public String getAbout() {
        return about;
    }

    public String getAbsenceErrorMessage() {
        return absenceErrorMessage;
    }

    public String getAbsenceNotification() {
        return absenceNotification;
    }

    public String getAbsenceSuccessMessage() {
        return absenceSuccessMessage;
    }

    public String getAcceptTermsDescription() {
        return acceptTermsDescription;
    }

    public String getAccessRestricted() {
        return accessRestricted;
    }

    public String getAddAnotherChild() {
        return addAnotherChild;
    }

    public String getAddChild() {
        return addChild;
    }

    public String getAddSchool() {
        return addSchool;
    }

    public String getAddToBasket() {
        return addToBasket;
    }

    public String getAddToCalendar() {
        return addToCalendar;
    }

    public String getAlert() {
        return alert;
    }

    public String getAll() {
        return all;
    }

    public String getBackToSchool() {
        return backToSchool;
    }

    public String getBackToSelect() {
        return backToSelect;
    }

    public String getCalendar() {
        return calendar;
    }

    public String getCalendarPermissionRejectedMessage() {
        return calendarPermissionRejectedMessage;
    }

    public String getCalendarSuccessMessage() {
        return calendarSuccessMessage;
    }

    public String getCancel() {
        return cancel;
    }

    /**
     * Gson reads the field, not the getter, so renaming this getter to camel case would not change
     * the key; renaming the field would.
     */
    public String getCant_find_school() {
        return cant_find_school;
    }

    public String getCant_find_school_message() {
        return cant_find_school_message;
    }

    public String getChangeLanguage() {
        return changeLanguage;
    }

    public String getChangeSchool() {
        return changeSchool;
    }

    public String getCheckoutNow() {
        return checkoutNow;
    }

    public String getChooseGroups() {
        return chooseGroups;
    }

    public String getChoose_option() {
        return choose_option;
    }

    /**
     * Returns the text under the "class" key; the name clazz exists only in Java and never appears
     * in the JSON.
     */
    public String getClazz() {
        return clazz;
    }

    public String getClose() {
        return close;
    }

    public String getCominUpText() {
        return cominUpText;
    }

    public String getConfirmEmailAddress() {
        return confirmEmailAddress;
    }

    public String getConsent() {
        return consent;
    }

    public String getConsent_status() {
        return consent_status;
    }

    public String getContact() {
        return contact;
    }

    public String getContactGovernors() {
        return contactGovernors;
    }

    public String getContactSchool() {
        return contactSchool;
    }

    public String getContinueShopping() {
        return continueShopping;
    }

    public String getCreatePin() {
        return createPin;
    }

    public String getCreateYourPin() {
        return createYourPin;
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public String getDateOfReturn() {
        return dateOfReturn;
    }

    public String getDetailsUpdated() {
        return detailsUpdated;
    }

    public String getDocuments() {
        return documents;
    }

    public String getDonate() {
        return donate;
    }

    public String getDone() {
        return done;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailAddressesDontMatch() {
        return emailAddressesDontMatch;
    }

    public String getEnter() {
        return enter;
    }

    public String getEnterEmail() {
        return enterEmail;
    }

    public String getEnterYourPin() {
        return enterYourPin;
    }

    public String getEnter_pin_access() {
        return enter_pin_access;
    }

    /**
     * getErrorAlert and getErrorAlertMessage read two separate keys, so either may be null without
     * the other.
     */
    public String getErrorAlert() {
        return errorAlert;
    }

    public String getErrorAlertMessage() {
        return errorAlertMessage;
    }

    public String getEventLink() {
        return eventLink;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getFillAllFields() {
        return fillAllFields;
    }

    public String getFirstDateAbsence() {
        return firstDateAbsence;
    }

    public String getFirstNameChild() {
        return firstNameChild;
    }

    public String getForgottenPin() {
        return forgottenPin;
    }

    public String getGridView() {
        return gridView;
    }

    public String getHangOn() {
        return hangOn;
    }

    public String getHome() {
        return home;
    }

    public String getImageGallery() {
        return imageGallery;
    }

    public String getIncorrectPassword() {
        return incorrectPassword;
    }

    public String getInformationButton() {
        return informationButton;
    }

    public String getJustAMoment() {
        return justAMoment;
    }

    public String getKeyDates() {
        return keyDates;
    }

    public String getKeyDatesButton() {
        return keyDatesButton;
    }

    public String getLatestNewsText() {
        return latestNewsText;
    }

    public String getListView() {
        return listView;
    }

    public String getLoading() {
        return loading;
    }

    public String getLocalChildcare() {
        return localChildcare;
    }

    public String getLogout() {
        return logout;
    }

    public String getMenu() {
        return menu;
    }

    public String getMessages() {
        return messages;
    }

    public String getMustAcceptTerms() {
        return mustAcceptTerms;
    }

    public String getMyAccount() {
        return myAccount;
    }

    public String getMyChild() {
        return myChild;
    }

    public String getMyChildButton() {
        return myChildButton;
    }

    public String getName_of_child() {
        return name_of_child;
    }

    public String getNeed_contact() {
        return need_contact;
    }

    public String getNeed_email() {
        return need_email;
    }

    public String getNeed_pin() {
        return need_pin;
    }

    public String getNewToOld() {
        return newToOld;
    }

    public String getNews() {
        return news;
    }

    public String getNoMatchPin() {
        return noMatchPin;
    }

    public String getNotAcceptedBeforeMessage() {
        return notAcceptedBeforeMessage;
    }

    public String getNotNow() {
        return notNow;
    }

    public String getOk() {
        return ok;
    }

    public String getOpenInMaps() {
        return openInMaps;
    }

    public String getOpen_web_link() {
        return open_web_link;
    }

    public String getPdfLink() {
        return pdfLink;
    }

    public String getPhone() {
        return phone;
    }

    public String getPin() {
        return pin;
    }

    public String getPinEmailMessage() {
        return pinEmailMessage;
    }

    public String getPleaseSelectSchool() {
        return pleaseSelectSchool;
    }

    public String getPushGroupsSuccessMessage() {
        return pushGroupsSuccessMessage;
    }

    public String getReasonForAbsence() {
        return reasonForAbsence;
    }

    public String getRegister() {
        return register;
    }

    public String getReportAbsence() {
        return reportAbsence;
    }

    public String getRequire_more_information() {
        return require_more_information;
    }

    public String getRetry() {
        return retry;
    }

    public String getSave() {
        return save;
    }

    public String getSchoolAddedMessage() {
        return schoolAddedMessage;
    }

    public String getSchoolPassIncorrect() {
        return schoolPassIncorrect;
    }

    public String getSchools() {
        return schools;
    }

    public String getSelectAction() {
        return selectAction;
    }

    public String getSelectChild() {
        return selectChild;
    }

    public String getSelectUserType() {
        return selectUserType;
    }

    public String getSend() {
        return send;
    }

    public String getSettings() {
        return settings;
    }

    public String getShop() {
        return shop;
    }

    public String getSign_in() {
        return sign_in;
    }

    public String getSort() {
        return sort;
    }

    public String getStaffContacts() {
        return staffContacts;
    }

    /**
     * success, successAlert and successAlertMessage are three separate keys, and nothing copies
     * one into another when one is missing.
     */
    public String getSuccess() {
        return success;
    }

    public String getSuccessAlert() {
        return successAlert;
    }

    public String getSuccessAlertMessage() {
        return successAlertMessage;
    }

    public String getSurname() {
        return surname;
    }

    public String getUpdateDetails() {
        return updateDetails;
    }

    public String getUpdateNotificationGroups() {
        return updateNotificationGroups;
    }

    public String getUsefulLinks() {
        return usefulLinks;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserTel() {
        return userTel;
    }

    /**
     * Returns the "viewS" text exactly as parsed, or null when that key is absent.
     */
    public String getViewS() {
        return viewS;
    }

    public String getViewing() {
        return viewing;
    }

    public String getVisitor() {
        return visitor;
    }

    public String getVolunteer() {
        return volunteer;
    }

    public String getWebLink() {
        return webLink;
    }

    public String getWebsite() {
        return website;
    }

    public String getYearGroup() {
        return yearGroup;
    }

    /**
     * The getter name keeps the field's underscores, so stripping get and lower-casing the first
     * letter gives back "your_contact_number".
     */
    public String getYour_contact_number() {
        return your_contact_number;
    }

    public String getYour_email_address() {
        return your_email_address;
    }

    public String getYour_name() {
        return your_name;
    }

    /**
     * Removing get leaves "_confirm_new_password", which is the field name and the JSON key.
     */
    public String get_confirm_new_password() {
        return _confirm_new_password;
    }

    public String get_enter_email_reset() {
        return _enter_email_reset;
    }

    public String get_failed_password_validation() {
        return _failed_password_validation;
    }

    public String get_new_password() {
        return _new_password;
    }

    public String get_old_password() {
        return _old_password;
    }

    public String get_password_change_required() {
        return _password_change_required;
    }

    public String get_passwords_dont_match() {
        return _passwords_dont_match;
    }

    /**
     * Removing get from getiAcceptData leaves "iAcceptData", which is both the field and its key.
     */
    public String getiAcceptData() {
        return iAcceptData;
    }

    public String getiAcceptTerms() {
        return iAcceptTerms;
    }

    /**
     * A new text needs only a field whose name equals its JSON key, plus a getter if callers need
     * one. No constructor or parsing code has to change, because Gson finds fields by reflection.
     */
    public String getiAgree() {
        return iAgree;
    }
}
