/*
 * Full-screen host activity that hides its action bar. On a first launch it copies the HTML
 * content and URL extras from its starting intent into the arguments of a new WebviewFragment.
 * That fragment is placed in the activity_webview_content container.
 */
package uk.co.syrodex.myschoolapp.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import uk.co.syrodex.myschoolapp.app.R;

/**
 * Activity wrapping the WebviewFragment
 *
 */
public class WebviewActivity extends AppCompatActivity {

    /**
     * These key strings match the ones WebviewFragment reads, so extras copied under them reach
     * that fragment unchanged.
     */
    public static final String BUNDLE_WEBVIEW_CONTENT = "webview_content";
    public static final String BUNDLE_WEBVIEW_URL = "webview_url";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        // remove the actionbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // get the webview arguments passed to us; a recreated activity keeps its restored fragment
        Intent intent = getIntent();
        if (intent != null && savedInstanceState == null) {

            // pass the arguments to the webview fragment
            Bundle arguments = new Bundle();
            arguments.putString(BUNDLE_WEBVIEW_CONTENT, intent.getStringExtra(BUNDLE_WEBVIEW_CONTENT));
            arguments.putString(BUNDLE_WEBVIEW_URL, intent.getStringExtra(BUNDLE_WEBVIEW_URL));

            // The fragment is tagged with its simple class name; commit only schedules the
            // transaction, so the fragment attaches after onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_webview_content,
                            WebviewFragment.newInstance(arguments), WebviewFragment.class.getSimpleName())
                    .commit();
        }
    }
}
