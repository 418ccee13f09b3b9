package uk.co.syrodex.myschoolapp.app.models;

/**
 * Gson target of the push_history list of MSAApi.getPushMessages. Nothing reads it, so no field is
 * mapped; the screens use PushMessageExt.
 */
public class PushMessage {
}
