/*
 * Shows one news item's image, description and story, and wires three buttons, for a PDF, a web
 * page and a calendar event; each button is hidden when its source is empty. Every PDF open goes
 * through performWriteExternalStorage. It proceeds at once when storage permission is held, or
 * else asks for it and resumes in onRequestPermissionsResult, which reads pendingPdfUrl.
 * loadAndShareFile downloads into the app files directory in the background and then opens
 * PdfActivity on the local file. The item, the pending URL and the download reference survive
 * recreation through the saved state bundle.
 */
package uk.co.syrodex.myschoolapp.app.news;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.Utils;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEvent;
import uk.co.syrodex.myschoolapp.app.documents.PdfActivity;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;

public class NewsDetailContentFragment extends FragmentExt3 {
    private static final String TAG = NewsDetailContentFragment.class.getSimpleName();

    private static final String BUNDLE_DOWNLOAD_REF = "download_ref";
    public static final String BUNDLE_NEWS = "news";
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0; // id for this request and handling routine
    private static final String BUNDLE_PDF_URL = "pdf_url";

    /**
     * Set by the PDF and web buttons before the permission flow starts, because the permission
     * result arrives later in a callback that takes no URL.
     */
    private String pendingPdfUrl;
    News news;
    /**
     * Long.MIN_VALUE means no tracked download; onBackPressed cancels only when the field holds
     * another value.
     */
    private long downloadReference = Long.MIN_VALUE;

    public static NewsDetailContentFragment newInstance(Bundle arguments) {
        NewsDetailContentFragment fragment = new NewsDetailContentFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(BUNDLE_NEWS, news);
        outState.putString(BUNDLE_PDF_URL, pendingPdfUrl);
        outState.putLong(BUNDLE_DOWNLOAD_REF, downloadReference);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the arguments, so a recreated fragment keeps its pending
        // URL and download reference; the arguments only seed the first creation.
        if(savedInstanceState != null){
            news = savedInstanceState.getParcelable(BUNDLE_NEWS);
            pendingPdfUrl = savedInstanceState.getString(BUNDLE_PDF_URL);
            downloadReference = savedInstanceState.getLong(BUNDLE_DOWNLOAD_REF);
        }else {
            Bundle args = getArguments();
            if (args != null) {
                news = args.getParcelable(BUNDLE_NEWS);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_news_detail_content, container, false);

        // Without an item, the bare layout is returned and no button gets a listener.
        if (news == null) {
            return root;
        }

        if (news.image != null) {
            Glide.with(getActivity())
                    .load(getApi(getActivity()).getResourceUrl(news.image))

                    .into((ImageView) root.findViewById(R.id.news_detail_image));
        }
        ((TextView) root.findViewById(R.id.news_detail_title)).setText(news.description);
        ((TextView) root.findViewById(R.id.news_detail_text)).setText(news.story);

        final Button shareButton = (Button) root.findViewById(R.id.news_detail_share_pdf);
        shareButton.setText(translation.getPdfLink());

        final String headlinePdfFile;
        // headline_pdf_file wins over headline_pdf, and the result is null when both are null or
        // empty. For example, a file value of "" and a pdf value of "a.pdf" gives "a.pdf".
        if (news.headline_pdf_file != null && !news.headline_pdf_file.isEmpty()) {
            headlinePdfFile = news.headline_pdf_file;
        } else {
            headlinePdfFile = news.headline_pdf != null && !news.headline_pdf.isEmpty() ? news.headline_pdf : null;
        }

        String pdfUrl = getApi(getContext()).getResourceUrl(headlinePdfFile);

        // The button shows only when the resolved URL is non-empty; INVISIBLE keeps its space in
        // the layout.
        if (pdfUrl != null && !pdfUrl.isEmpty()) {

            shareButton.setOnClickListener(v -> {
                pendingPdfUrl = pdfUrl;
                performWriteExternalStorage();
            });
        } else {
            shareButton.setVisibility(View.INVISIBLE);
        }

        final Button webpageButton = (Button) root.findViewById(R.id.news_detail_share_website);
        webpageButton.setText(translation.getWebLink());
        if (news.webpage_link != null && !news.webpage_link.isEmpty()) {

            webpageButton.setOnClickListener(view -> {
                String url = null;

                try {
                    url = news.webpage_link.substring(news.webpage_link.lastIndexOf('/') + 1);
                    if (!TextUtils.isEmpty(url)) {
                        String ext = url.substring(url.lastIndexOf('.') + 1);
                        if (ext.equalsIgnoreCase("pdf")) {
                            pendingPdfUrl = news.webpage_link;
                            performWriteExternalStorage();
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Any failure while parsing falls through to opening the link as a web page.
                    Logger.logError("OpenPdf", e);
                }

                Bundle args = new Bundle();
                args.putString("webview_url", news.webpage_link);
                showFragment(43, false, args, false);
            });
        } else {
            webpageButton.setVisibility(View.INVISIBLE);
        }

        if (news.event_link != null && !news.event_link.isEmpty()) {
            final Button eventButton = (Button) root.findViewById(R.id.news_detail_share_event);
            eventButton.setText(translation.getEventLink());
            eventButton.setOnClickListener(v -> {

                // Progress is shown before the background lookup; onPostExecute hides it only
                // while the fragment still has a context.
                showProgress(true);

            new AsyncTask<Void, Void, CalendarEvent>() {
                @Override
                protected CalendarEvent doInBackground(Void... voids) {
                    try {
                        // event_link must hold a numeric event id; the lookup runs on the shared
                        // thread pool, off the main thread.
                        return ((MainActivity) getActivity()).findCalendarEventById(Integer.parseInt(news.event_link));
                    } catch (NumberFormatException | NullPointerException e) {
                        // A link that is no event id, or a fragment detached meanwhile, finds no event.
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(CalendarEvent event) {
                    // Once the fragment is detached it has no context, so the result is dropped
                    // instead of touching views or showing dialogs.
                    if (getContext() != null) {
                        showProgress(false);
                        if (event != null) {
                            ((MainActivity) getActivity()).onCalendarEventClicked(event, false);
                        } else {
                            DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            });
        } else {
            root.findViewById(R.id.news_detail_share_event).setVisibility(View.INVISIBLE);
        }

        return root;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            // The permission is checked again against the context as well as the result array; an
            // empty array, as a cancelled request can return, leaves the PDF unopened.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                getAndShowPdf(pendingPdfUrl);    // do action once permission granted
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Cancels a tracked download through DownloadManager and clears the marker; the method
        // returns true on every path.
        Context ctx = getContext();
        if (ctx != null && downloadReference != Long.MIN_VALUE) {
            showProgress(false);
            DownloadManager downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.remove(downloadReference);
            downloadReference = Long.MIN_VALUE;
        }

        return true;
    }

    @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private void getAndShowPdf(String pdfUrl) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (pdfUrl.startsWith("https://")) {
                pdfUrl = "http://" + pdfUrl.substring("https://".length());
            }
        }

        // Only URLs ending in ".pdf", in any letter case, are downloaded; any other URL gets a
        // warning dialog.
        if (pdfUrl.toLowerCase().endsWith(".pdf")) {
            loadAndShareFile(pdfUrl);
        } else {
            Utils.showMessageDialog(getActivity(),
                    "The document is not valid.",
                    R.string.warning,
                    null);
        }
    }

    private void performWriteExternalStorage() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            getAndShowPdf(pendingPdfUrl);    // permission already granted--do action
        } else {
            // Permission has not been granted.

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Provide an additional rationale to the user. This would happen if the user denied the
                // request previously, but didn't check the "Don't ask again" checkbox.
                DialogUtils.createDialog(getContext(), getString(R.string.permission_request_title), getString(R.string.news_permission_write_external_storage_text), translation.getOk(), (dialog1, which) -> {
                    // Request permission. It's possible this can be auto answered if device policy
                    // sets the permission in a given state or the user denied the request
                    // previously.
                    //
                    // Note: for a Fragment the call to requestPermissions() below should be made on the fragment, not its containing activity
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }, null, null).show();

            } else {

                // Request permission. It's possible this can be auto answered if device policy
                // sets the permission in a given state or the user denied the request
                // previously.
                //
                // Note: for a Fragment the call to requestPermissions() below should be made on the fragment, not its containing activity
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

            }
        }
    }

    private void loadAndShareFile(String url) {
        // The file name comes from the last URL segment. Spaces become underscores before
        // percent-decoding, so "my%20file name.pdf" becomes "my%20file_name.pdf" and then "my
        // file_name.pdf". URLDecoder also turns '+' into a space.
        String dir = url.substring(url.lastIndexOf('/') + 1);
        dir = dir.replaceAll(" ", "_");

        try {
            // UTF-8 is a charset every Java platform must support, so the name is always decoded.
            dir = URLDecoder.decode(dir, "UTF-8");
        } catch (UnsupportedEncodingException ignore) {
        }

        final String fileName = dir;

        final File baseDir = getActivity().getFilesDir();
        final File file = new File(baseDir, fileName);
        // Decoding can produce path separators; for example, "..%2Fx.pdf" decodes to "../x.pdf".
        // The check admits only names that resolve directly inside the files directory.
        if (!isDirectChild(baseDir, file)) {
            Utils.showMessageDialog(getActivity(),
                    "The document is not valid.",
                    R.string.warning,
                    null);
            return;
        }
        if (file.exists()) {
            file.delete();
        }

        showProgress(true);

        Tasks.executeInBackground(getActivity(), new BackgroundWork<String>() {
            @Override
            public String doInBackground() throws Exception {
                // A positive value from get_binary counts as success and yields the file name;
                // anything else yields null, which onSuccess handles by only hiding the progress,
                // with no message shown.
                long guid = getApi(getContext()).get_binary(url, fileName);
                return guid > 0 ? fileName : null;
            }
        }, new Completion<String>() {
            @Override
            public void onSuccess(Context context, String file_id) {
                showProgress(false);
                if (!TextUtils.isEmpty(file_id)) {
                    Intent streamToPdf = new Intent(getActivity(), PdfActivity.class);
                    // PdfActivity receives the absolute path of the downloaded local file, not the
                    // remote URL, plus the item's title when the item is known.
                    streamToPdf.putExtra("url", file.getAbsolutePath());
                    if (news != null) {
                        streamToPdf.putExtra("title", news.title);
                    }

                    startActivityForResult(streamToPdf, 5000);
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                // Exceptions thrown by doInBackground arrive here, and their message is shown as a
                // warning.
                showProgress(false);
                Utils.showMessageDialog(getActivity(),
                        e.getMessage(),
                        R.string.warning,
                        null);
            }

        });
    }

    /**
     * Canonical forms resolve ".." and symbolic links. "files/../x.pdf" therefore has a parent
     * other than files, and "a/b.pdf" fails because its parent is files/a. A path that cannot be
     * resolved counts as not a direct child.
     */
    private static boolean isDirectChild(File baseDir, File file) {
        try {
            return baseDir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile());
        } catch (IOException e) {
            return false;
        }
    }
}
