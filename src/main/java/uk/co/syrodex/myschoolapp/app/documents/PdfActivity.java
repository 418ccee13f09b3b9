/*
 * Displays one document either as a local PDF file or as a web page, under a top bar coloured from
 * the school. The launching intent carries a file path in "url" or a remote address in "link"; a
 * non-empty link wins, showing the WebView and clearing mUrl, otherwise onResume renders the file
 * with the PDF view. The school comes from the intent or, failing that, the application, and its
 * colours tint the status bar and the top bar. The bar's buttons close the screen, share the
 * document, or send the PDF.
 */
package uk.co.syrodex.myschoolapp.app.documents;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

import uk.co.syrodex.myschoolapp.app.AppCompatActivityExt2;
import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.localization.Translation;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.OnClickSelectDialog;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

public class PdfActivity extends AppCompatActivityExt2 {
    private PDFView pdfView;
    private String mUrl;
    private String mLink;
    private School mSchool;
    private String title;

    private ImageView mBack0;
    private TextView mTitle;
    private ImageView mShare;
    private PDFView mPdfView;
    private WebView mWebView;
    private LinearLayout mTopBar;
    private ImageView mSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        getSupportActionBar().hide();

        // pdfView and mPdfView are both looked up from R.id.pdfView.
        pdfView = (PDFView) findViewById(R.id.pdfView);

        if(getIntent() != null) {
            // Each extra is read only when present, so an absent one leaves its field null.
            if(getIntent().hasExtra("url")){
                mUrl = getIntent().getStringExtra("url");
            }
            if(getIntent().hasExtra("link")){
                mLink = getIntent().getStringExtra("link");
            }
            if( getIntent().hasExtra("title")){
                title = getIntent().getStringExtra("title");
            }
            if( getIntent().hasExtra("school")) {
                mSchool = getIntent().getParcelableExtra("school");
            }
        }

        initView();

        // Falls back to the application's school; if that is null too, the grey defaults below
        // stay in use.
        if(mSchool == null) {
            mSchool = MSAApplication.getApplication(this).getSchool();
        }

        int PrimaryColor = Color.parseColor("#999999");
        int PrimaryTextColor = Color.parseColor("#333333");

        if (mSchool != null) {
            PrimaryColor = mSchool.getPrimaryColor();
            PrimaryTextColor = mSchool.getPrimaryTextColor();
        }

        // Status bar colouring is applied only on API 21 and above, where setStatusBarColor
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // let the window draw the system bar backgrounds
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(PrimaryColor);
        }

        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        // With a link present, mUrl is cleared so onResume does not also load a file and share and
        // shareSendPdf act on the link only.
        if(!TextUtils.isEmpty(mLink)){
            mWebView.setVisibility(View.VISIBLE);

            mWebView.loadUrl(mLink);

            mPdfView.setVisibility(View.GONE);

            mUrl = null;
        }

        mTitle.setTextColor(PrimaryTextColor);
        mTopBar.setBackgroundColor(PrimaryColor);

        mBack0.setOnClickListener(v -> finish());
        mShare.setOnClickListener(v -> share());
        mSend.setOnClickListener(v -> shareSendPdf());

        mTitle.setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The file is reloaded on every resume, not just the first, whenever a local path is set.
        if(pdfView != null){
            if(!TextUtils.isEmpty(mUrl)) {
                mWebView.setVisibility(View.GONE);

                pdfView.fromFile(new File(mUrl)).load();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        mBack0 = (ImageView) findViewById(R.id.back0);
        mTitle = (TextView) findViewById(R.id.title);
        mShare = (ImageView) findViewById(R.id.share);
        mPdfView = (PDFView) findViewById(R.id.pdfView);
        mTopBar = (LinearLayout) findViewById(R.id.top_bar);
        mWebView = (WebView) findViewById(R.id.webView);
        mSend = (ImageView)findViewById(R.id.send);
    }


    public void share(){
        // A link is shared as an address; a local path ending in ".pdf" offers a choice; any other
        // local path is shared through shareUrl.
        if(!TextUtils.isEmpty(mLink)){
            ShareUtils.shareUrl(this, mLink);
        } else if(!TextUtils.isEmpty(mUrl)){
            if(mUrl.toLowerCase().endsWith(".pdf")) {

                Translation  translation = AppDefinition.getInstance().getCurrentTranslation();
                String[] options = {translation.getViewS(), translation.getSend() };

                DialogUtils.selectDialog(this, translation.getChoose_option(), options, new OnClickSelectDialog() {
                    @Override
                    public void onClickSelectDialog(int position, String item) {
                        // Position 0 is the first option, viewing, handled by sharePdf; position 1
                        // is sending; other positions do nothing.
                        if(position == 0) {
                            ShareUtils.sharePdf(PdfActivity.this, mUrl);
                        }else if(position == 1) {
                            shareSendPdf();
                        }
                    }
                });
            }
            else {
                ShareUtils.shareUrl(this, mUrl);
            }
        }
    }

    public void shareSendPdf(){
        if(!TextUtils.isEmpty(mUrl)){

            // Only the last path segment is used and looked up again in getFilesDir(), where
            // DocumentFilesFragment saves downloads, so ".../files/My_Report.pdf" resolves to
            // "My_Report.pdf"; if that file is missing, nothing is sent.
            String fileName = mUrl.substring(mUrl.lastIndexOf('/') + 1);
            File file = new File(getFilesDir(), fileName);
            if (file.exists()){
                ShareUtils.sendPdf(PdfActivity.this,file.getAbsolutePath(), title);
            }
        }
    }
}
