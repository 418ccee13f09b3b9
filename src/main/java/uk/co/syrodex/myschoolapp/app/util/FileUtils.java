package uk.co.syrodex.myschoolapp.app.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Locale;

/**
 * Removes documents that were downloaded for viewing or sharing.
 */
public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Downloaded documents are kept directly in the files directory (MSAApi.get_binary), and every
     * download path only fetches pdf, doc and docx files, so those are the files deleted here.
     */
    private static final String[] DOCUMENT_EXTENSIONS = {".pdf", ".doc", ".docx"};

    public static void clearExternalDocumentFolder(Context context) {
        if (context == null) {
            return;
        }
        File[] files = context.getFilesDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && isDocument(file.getName()) && !file.delete()) {
                Log.w(TAG, "Cannot delete " + file.getName());
            }
        }
    }

    private static boolean isDocument(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : DOCUMENT_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
