package uk.co.syrodex.myschoolapp.app.consent;

/**
 * Implemented by the activity hosting the consent list to open a tapped consent.
 */
public interface ConsentOnClickListener {

    void onConsentClicked(ConsentItem consent);
}
