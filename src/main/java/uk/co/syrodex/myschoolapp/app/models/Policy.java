package uk.co.syrodex.myschoolapp.app.models;

/**
 * Gson target of the school_policies list (MSAApi.getSchoolPolicies). Nothing reads it, so no
 * field is mapped.
 */
public class Policy {
}
