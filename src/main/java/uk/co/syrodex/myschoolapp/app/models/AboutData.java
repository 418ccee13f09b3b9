package uk.co.syrodex.myschoolapp.app.models;

/**
 * Gson target of the school_about reply (MSAApi.getSchoolAbout). Nothing reads it, so no field is
 * mapped.
 */
public class AboutData {
}
