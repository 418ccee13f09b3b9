/*
 * Shows a web page inside a WebView, with the address taken from a string resource, and keeps a
 * progress bar visible while each page loads. onCreateView inflates the layout and attaches a
 * WebViewClient whose start and finish callbacks show and hide the bar. It then sets the page to
 * fit the screen width and starts the load.
 */
package uk.co.syrodex.myschoolapp.app.contacts;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.R;

public class ContactsOfstedFragment extends FragmentExt3 {
    /**
     * Assigned in onCreateView before the WebViewClient is attached, so the client callbacks
     * always find it set.
     */
    private ProgressBar progressBar;

    public static ContactsOfstedFragment newInstance(Bundle args) {
        ContactsOfstedFragment fragment = new ContactsOfstedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_contacts_ofsted, container, false);

        progressBar = root.findViewById(R.id.contact_ofsted_progress_bar);

        WebView webView = root.findViewById(R.id.contact_ofsted_webview);
        // Runs for every page load in this view, including links followed inside it; GONE hides
        // the bar and frees the space it took.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport together with overview mode opens the page zoomed out to its full width
        // instead of at its natural scale.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadUrl(getResources().getString(R.string.ofsted_url));

        return root;
    }
}
