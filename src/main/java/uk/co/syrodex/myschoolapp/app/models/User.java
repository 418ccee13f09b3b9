/*
 * Models a user's profile and the schools linked to it.
 */
package uk.co.syrodex.myschoolapp.app.models;

public class User {

    public int user_id;

    public Boolean should_update_notification_groups;

    public String contact_number;

    public Boolean has_confirmed_terms;

    public Boolean has_verified_email;

    public String user_pin;

    public String name;

    public UserSchool[] schools;

    /**
     * Returns one SchoolBrief per UserSchool in the same order, or an empty array when schools is
     * null; an entry is null where its UserSchool has no school set.
     */
    public SchoolBrief[] getAllSchools() {
        SchoolBrief[] allSchools = new SchoolBrief[(schools != null ? schools.length : 0)];

        if (schools != null) {
            int index = 0;
            for (UserSchool s : schools) {
                allSchools[index++] = s.getSchool();
            }
        }
        return allSchools;
    }
}
