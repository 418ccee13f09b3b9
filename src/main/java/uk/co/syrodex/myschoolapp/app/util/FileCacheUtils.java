/*
 * Writes, reads and clears files in the app's cache directory. The String save and the load both
 * use the platform default charset, so text written here reads back the same on the device.
 */
package uk.co.syrodex.myschoolapp.app.util;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileCacheUtils {

    public static void saveFileToCache(@NonNull String fileName, @NonNull String content, @NonNull Context context)
            throws IOException {
        saveFileToCache(fileName, content.getBytes(), context);
    }

    public static void saveFileToCache(@NonNull String fileName, @NonNull byte[] content, @NonNull Context context)
            throws IOException {
        // An existing file with the same name is overwritten, not appended to.
        FileOutputStream fos = new FileOutputStream(new File(context.getCacheDir(), fileName));
        fos.write(content);
        fos.close();
    }

    public static String loadFileFromCache(@NonNull String fileName, @NonNull Context context)
            throws IOException {
        File cacheFile = new File(context.getCacheDir(), fileName);
        if (!cacheFile.exists()) {
            // A missing file gives null rather than an empty string, so callers can tell an absent
            // file from an empty one.
            return null;
        }
        FileInputStream fis = new FileInputStream(cacheFile);
        BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
        String line;
        StringBuilder sb = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            // Each line gets a newline appended, so a file holding "a\r\nb" comes back as
            // "a\nb\n".
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    public static void clearCache(Context context) {
        File dir = context.getCacheDir();
        // Only direct entries are deleted, and File.delete removes a directory only when it is
        // empty.
        for(String file : dir.list()){
            new File(dir, file).delete();
        }
    }

}
