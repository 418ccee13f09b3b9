package uk.co.syrodex.myschoolapp.app.messages;

import uk.co.syrodex.myschoolapp.app.models.PushMessageExt;

/**
 * Implemented by the activity hosting the message list to open what a tapped message points to.
 */
public interface MessageOnClickListener {

    void onMessageClicked(PushMessageExt message);
}
