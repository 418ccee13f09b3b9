package uk.co.syrodex.myschoolapp.app.consent;

import android.os.Bundle;

/**
 * Implemented by a pager page whose content can be replaced with new data.
 */
public interface OnUpdatePageContent {

    void onUpdatePageContent(Bundle bundle);
}
