/*
 * Lists the files of one document folder and opens the one the user taps. A tap stores the chosen
 * address and name in the pending fields, then performWriteExternalStorage either proceeds at once
 * or asks for WRITE_EXTERNAL_STORAGE, and onRequestPermissionsResult resumes from those same
 * fields. getAndShowDoc downloads .pdf, .doc and .docx addresses into the app's files directory on
 * a background task, then shows PDFs in PdfActivity and hands Word files to ShareUtils; any other
 * address goes straight to PdfActivity as a web "link". The file list and pending fields are
 * written to instance state so they outlast recreation.
 */
package uk.co.syrodex.myschoolapp.app.documents;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaren.uitoolkit2.Utils;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.models.File;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;

public class DocumentFilesFragment extends FragmentExt3 implements View.OnClickListener {

    /**
     * Request code for the storage permission; onRequestPermissionsResult only acts when this code
     * comes back.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0;

    /**
     * Request code passed with every PdfActivity launch from this fragment.
     */
    private static final int REQUEST_PDF_INTENT = 5000;

    /**
     * Public because DocumentFragment uses this key to hand over a folder's files;
     * onSaveInstanceState reuses it for the same list.
     */
    public static final String BUNDLE_FILES = "files";

    private static final String BUNDLE_DOC_URL = "doc_url";
    private static final String BUNDLE_DOC_TITLE = "doc_title";
    private static final String BUNDLE_DOC_LINK = "doc_link";
    private static final String BUNDLE_DOWNLOAD_REF = "download_ref";

    private ArrayList<File> files = null;

    private DocumentFileAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Set by onClick before the permission check so the choice survives the asynchronous
     * permission dialog and any recreation in between.
     */
    private String pendingDocUrl;
    private String pendingDocTitle;
    private String pendingDocLink;
    /**
     * Long.MIN_VALUE means no DownloadManager entry is being tracked; onBackPressed tests for it
     * before cancelling.
     */
    private long downloadReference = Long.MIN_VALUE;


    public static DocumentFilesFragment newInstance(Bundle bundle){
        DocumentFilesFragment fragment = new DocumentFilesFragment();

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putParcelableArrayList(BUNDLE_FILES, files);
        bundle.putString(BUNDLE_DOC_URL, pendingDocUrl);
        bundle.putString(BUNDLE_DOC_TITLE, pendingDocTitle);
        bundle.putString(BUNDLE_DOC_LINK, pendingDocLink);
        bundle.putLong(BUNDLE_DOWNLOAD_REF, downloadReference);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the arguments, so a recreated fragment restores its
        // list and pending download instead of rereading the arguments; with neither present,
        // files stays null.
        if(savedInstanceState != null){
            files = savedInstanceState.getParcelableArrayList(BUNDLE_FILES);
            pendingDocUrl = savedInstanceState.getString(BUNDLE_DOC_URL);
            pendingDocTitle = savedInstanceState.getString(BUNDLE_DOC_TITLE);
            pendingDocLink = savedInstanceState.getString(BUNDLE_DOC_LINK);
            downloadReference = savedInstanceState.getLong(BUNDLE_DOWNLOAD_REF);
        } else{
            Bundle args = getArguments();

            if(args != null){
                files = args.getParcelableArrayList(BUNDLE_FILES);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_document_files, container, false);

        recyclerView = (RecyclerView)rootView.findViewById(R.id.document_file_list);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new OffsetItemDecorator(DimensionUtils.convertDpToPx(8,getContext()),5,false,false,true,false));

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);

        // A null list is replaced by an empty one, so the adapter is never given null.
        adapter = new DocumentFileAdapter((files == null) ? new ArrayList<File>() : files,this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The tapped row is mapped back to its adapter position; the null check below means a
        // failed lookup does nothing.
        File file = adapter.getFile(recyclerView.getChildAdapterPosition(view));
        if(file != null){
            String link = null;
            // A non-empty link is preferred over the file address; an empty string counts as
            // missing, and with neither present the tap is ignored.
            if(file.link != null && !file.link.isEmpty() ){
                link = file.link;
            }else if(file.file != null && !file.file.isEmpty()){
                link = file.file;
            }

            if(link != null){
                String linkLower = link.toLowerCase();
                if(linkLower.endsWith("pdf") || linkLower.endsWith("doc") || linkLower.endsWith("docx")){
                    pendingDocUrl = link;
                    pendingDocTitle = file.name;

                    performWriteExternalStorage();
                } else {
                    pendingDocUrl = link;
                    pendingDocTitle = file.name;

                    performWriteExternalStorage();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE : {
                // An empty results array, for example after an interrupted request, is treated as
                // not granted; the permission is then re-checked before the pending document is
                // fetched.
                if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE )
                            == PackageManager.PERMISSION_GRANTED) {
                        // permission was granted

                        getAndShowDoc(pendingDocUrl, pendingDocTitle);
                    }
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        Context context = getContext();
        if(context != null) {
            // Cancelling removes the entry from DownloadManager and resets the marker, so a later
            // back press skips this block.
            if (downloadReference != Long.MIN_VALUE) {

                showProgress(false);

                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                manager.remove(downloadReference);

                downloadReference = Long.MIN_VALUE;
            }
        }

        // Reports true in every case, whether or not a download was cancelled.
        return true;
    }

    private void performWriteExternalStorage() {
        // If the permission is already held, the document is fetched at once without any dialog.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            getAndShowDoc(pendingDocUrl, pendingDocTitle);

        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Explain why the permission is needed before asking for it again.

            DialogUtils.createDialog(getContext(), getString(R.string.permission_request_title), getString(R.string.news_permission_write_external_storage_text),
                    translation.getOk(), (dialog, which) -> requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE),null,null).show();

        } else {
            // The result is delivered to onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Matching ignores case, so "Notes.PDF" takes the pdf branch, while "page.html" falls through
     * to the web-page launch.
     */
    private void getAndShowDoc(String fileUrl, String fileName) {
        if(fileUrl.toLowerCase().endsWith(".pdf")){
            loadAndShareFile(fileUrl, "pdf", fileName);
        }else if(fileUrl.toLowerCase().endsWith(".doc")){
            loadAndShareFile(fileUrl, "doc", fileName);
        }else if(fileUrl.toLowerCase().endsWith(".docx")){
            loadAndShareFile(fileUrl, "docx", fileName);
        }

        else{
            // Non-document addresses are sent as "link", which makes PdfActivity load them in its
            // WebView rather than its PDF view.
            Intent intent = new Intent(getActivity(), PdfActivity.class);
            intent.putExtra("link", fileUrl );
            intent.putExtra("title", fileName );
            intent.putExtra("school", ((MainActivity)getActivity()).getSchool() );
            startActivityForResult(intent, REQUEST_PDF_INTENT);
        }
    }

    private void loadAndShareFile(String url, String ext, String title) {
        // The local name is the last path segment, URL-decoded, with spaces turned into
        // underscores: ".../docs/My%20Report.pdf" becomes "My_Report.pdf".
        String fileGUID = url.substring(url.lastIndexOf('/') + 1);
        try {
            // If UTF-8 decoding is unavailable the raw segment is kept as the name.
            fileGUID = URLDecoder.decode(fileGUID, "UTF-8");
        } catch (UnsupportedEncodingException x) {
            // keep the undecoded name
        }
        fileGUID = fileGUID.replaceAll(" ", "_");

        final java.io.File f = new java.io.File(getActivity().getFilesDir(), fileGUID);
        // Decoding can put separators back into the name, so "..%2Fx.pdf" becomes "../x.pdf"; its
        // canonical parent is not the files directory, and the method returns with no download and
        // no message.
        if(!isDirectChildOf(getActivity().getFilesDir(), f)){
            return;
        }
        // An older copy with the same name is deleted first so the result always comes from a
        // fresh download.
        if(f.exists()){
            f.delete();
        }
            showProgress(true);

            final String finalFileGUID = fileGUID;
            Tasks.executeInBackground(getActivity(), new BackgroundWork<String>() {
                @Override
                public String doInBackground() throws Exception {

                    // get_binary writes the download under the same name; a size of zero or less
                    // yields null, which onSuccess treats as nothing to show.
                    long lngFileSize = getApi(getContext()).get_binary(url, finalFileGUID);
                    if (lngFileSize <= 0) {

                        return null;
                    }

                    return finalFileGUID;
                }
            }, new Completion<String>() {
                @Override
                public void onSuccess(Context context, String result) {
                    // This method is executed in the UIThread
                    // with access to the result of the long running task
                    showProgress(false);

                    // A null or empty result only hides the progress indicator; no viewer opens
                    // and no message is shown.
                    if (!TextUtils.isEmpty(result)) {

                        if(ext.equalsIgnoreCase("pdf")) {
                            Intent intent = new Intent(getActivity(), PdfActivity.class);
                            // The absolute local path goes in "url", not "link", so PdfActivity
                            // renders the downloaded file with its PDF view.
                            intent.putExtra("url", f.getAbsolutePath());
                            intent.putExtra("title", title);
                            intent.putExtra("school", ((MainActivity)getActivity()).getSchool());
                            startActivityForResult(intent, REQUEST_PDF_INTENT);
                        } else if(ext.equalsIgnoreCase("doc")){
                            ShareUtils.shareDoc(context, f.getAbsolutePath());
                        }else if(ext.equalsIgnoreCase("docx")){
                            ShareUtils.shareDocx(context, f.getAbsolutePath());
                        }
                    }
                }

                @Override
                public void onError(Context context, Exception e) {
                    showProgress(false);
                    // Failures from the background work are shown to the user with the exception's
                    // own message.
                    Utils.showMessageDialog(getActivity(), e.getMessage(), R.string.warning, null);
                }
            });
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the parent is compared; an
     * IOException while resolving counts as not a child, so no download happens.
     */
    private static boolean isDirectChildOf(java.io.File dir, java.io.File f) {
        try {
            java.io.File parent = f.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }
}
