/*
 * Shows a web view that renders either an HTML string or a page fetched from a URL, both read from
 * the fragment arguments in onCreate. onCreateView configures the view and shows a progress layout
 * until the page-finished callback hides it, then starts loading. The HTML string wins when both
 * are set, and nothing loads when neither is.
 */
package uk.co.syrodex.myschoolapp.app.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.R;

/**
 * Fragment for displaying a webview with either custom content
 * or from a URL.
 */
public class WebviewFragment extends FragmentExt3 {

    public static final String BUNDLE_WEBVIEW_CONTENT = "webview_content";
    public static final String BUNDLE_WEBVIEW_URL = "webview_url";

    // arguments
    private String content;
    private String url;

    public static WebviewFragment newInstance(Bundle bundle) {
        WebviewFragment fragment = new WebviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load arguments
        Bundle arguments = getArguments();
        // Arguments are reread on every onCreate, so content and url survive recreation without
        // being written to saved state.
        if (arguments != null) {
            content = arguments.getString(BUNDLE_WEBVIEW_CONTENT);
            url = arguments.getString(BUNDLE_WEBVIEW_URL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_webview, container, false);

        WebView webview = (WebView) rootView.findViewById(R.id.webview);
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUseWideViewPort(false);
        webview.getSettings().setSupportZoom(true);
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                rootView.findViewById(R.id.webview_progress_layout).setVisibility(LinearLayout.VISIBLE);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                rootView.findViewById(R.id.webview_progress_layout).setVisibility(LinearLayout.GONE);
            }
        });
        // The progress layout is shown before any load starts so that it appears at once;
        // onPageStarted shows it again for each later navigation, such as a followed link.
        rootView.findViewById(R.id.webview_progress_layout).setVisibility(LinearLayout.VISIBLE);

        if (content != null) {
            webview.loadData(content, "text/html", "utf-8");
        }
        else if (url != null){
            // add protocol if missing
            webview.loadUrl((!url.startsWith("http://") && !url.startsWith("https://")) ? ("http://" + url) : url);
        }

        return rootView;
    }
}
