/*
 * Hands content to other apps through implicit intents: email, phone calls, viewing or sending
 * files, opening web and map links, and posting text to two specific social apps. It also shows a
 * small selection dialog and a confirm dialog. The file methods turn a path into a content URI
 * through a FileProvider with a fixed authority, which must match a provider declared for the app,
 * and the PDF ones fall back to a file URI on older releases. The boolean methods report whether
 * an activity was started. Some do this by catching ActivityNotFoundException, the social ones by
 * checking the package first, and the PDF ones return true whenever startActivity returns.
 */
package uk.co.syrodex.myschoolapp.app.util;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.tordaren.uitoolkit2.OnQueryResult;

import java.io.File;

import uk.co.syrodex.myschoolapp.app.OnQuerySelectionResult;
import uk.co.syrodex.myschoolapp.app.R;

public class ShareUtils {

    private static final String TAG = ShareUtils.class.getSimpleName();

    public static void sendEmail(Context context, String email, String subject, String eTxt, String shareTitle) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("message/rfc822");
        // ACTION_SENDTO with mailto: data limits the chooser to apps that handle email addresses.
        // The recipient, subject and body go in as extras.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, eTxt);
        String title = context.getString(R.string.email_send_share_title);
        // A non-null shareTitle replaces the default chooser title from resources.
        if (shareTitle != null) {
            title = shareTitle;
        }
        context.startActivity(Intent.createChooser(intent, title));
    }

    @RequiresPermission(value = "android.permission.CALL_PHONE")
    public static void callPhoneNumber(Context context,  String phoneNumber) {
        // If CALL_PHONE has not been granted, the method silently does nothing: it neither asks
        // for the permission nor falls back to the dialer.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            context.startActivity(intent);
        }
    }

    public static boolean sharePdf(@NonNull Context context, @NonNull String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the chosen viewer open the content URI built below.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Uri fileUri; // FileProvider is used on Android N and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            fileUri = FileProvider.getUriForFile(context, "uk.co.syrodex.milefield.app", new File(filePath));
        }
        else{
            fileUri = Uri.fromFile(new File(filePath));
        }
        intent.setDataAndType(fileUri, "application/pdf");
        context.startActivity(Intent.createChooser(intent, "View"));
        // No exception is caught, so true only means that startActivity returned.
        return true;
    }

    public static boolean sendPdf(@NonNull Context context, @NonNull String filePath, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            fileUri = FileProvider.getUriForFile(context, "uk.co.syrodex.milefield.app", new File(filePath));
        }
        else{
            fileUri = Uri.fromFile(new File(filePath));
        }
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, type);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, " ");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
        context.startActivity(Intent.createChooser(intent, "Send"));
        return true;
    }

    public static boolean shareDoc(Context context, String path){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an activity start this intent, and the read flag
        // grants access to the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileProvider.getUriForFile(context, "uk.co.syrodex.milefield.app", new File(path));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // On N and later, the app's own package is also granted read and write access to the
            // URI.
            context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/msword");
        Intent chooser = Intent.createChooser(intent, "Open a doc file");
        try {
            context.startActivity(chooser);
            return true;
        }
        catch (ActivityNotFoundException e){
            Log.e(TAG, "Cannot share a DOC file", e);
            // False means no app on the device could handle the intent.
            return false;
        }
    }

    public static boolean shareDocx(Context context, String path){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileProvider.getUriForFile(context, "uk.co.syrodex.milefield.app", new File(path));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // The flow is the same as shareDoc; only the Word OOXML MIME type and the chooser and log
        // texts differ.
        intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        Intent chooser = Intent.createChooser(intent, "Open a docx file");
        try{
            context.startActivity(chooser);
            return true;
        }
        catch (ActivityNotFoundException e){
            Log.e(TAG, "Cannot share a DOCX file", e);
            return false;
        }
    }

    public static boolean shareUrl(Context context, String url) {
        // The URL is parsed exactly as given, with no scheme added, unlike shareWebsite.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent chooser = Intent.createChooser(intent, "Open a file");
        try {
            context.startActivity(chooser);
            return true;
        }
        catch (ActivityNotFoundException e) {
            Log.e(TAG, "Cannot share file", e);
            return false;
        }
    }

    public static void shareWebsite(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = "http://" + url;
        }
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    public static boolean openGoogleMaps(double lat, double lon, boolean showLabel, String label,
                                         Context context) {
        Uri gmmIntentUri;
        if (showLabel) {
            // With a label, the map centres on a query. For example, lat 51.5, lon -0.12 and label
            // "Main Gate" give geo:0,0?q=51.5,-0.12(Main+Gate). In this case label must be
            // non-null.
            gmmIntentUri = Uri.parse("geo:0,0?q=" + lat + "," + lon + "(" + label.replace(' ', '+') + ")");
        } else {
            // Without a label, only the coordinates are sent, as in geo:51.5,-0.12.
            gmmIntentUri = Uri.parse("geo:" + lat + "," + lon);
        }
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Pinning the package sends the intent only to the maps app, so the catch below returns
        // false when that app is not installed.
        mapIntent.setPackage("com.google.android.apps.maps");
        try {
            context.startActivity(mapIntent);
            return true;
        }
        catch (ActivityNotFoundException e) {
            Log.e(TAG, "Cannot open Google Maps", e);
            return false;
        }
    }

    public static boolean shareOnFacebook(String url, Context context) {
        // A null launch intent means the app is not installed or has no launcher entry, so false
        // is returned without starting anything.
        if (context.getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.setPackage("com.facebook.katana");
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            context.startActivity(shareIntent);
            return true;
        } else {
            return false;
        }
    }

    public static boolean shareOnTwitter(String url, Context context) {
        // Does the same check and plain-text send as shareOnFacebook, aimed at a different
        // package.
        if (context.getPackageManager().getLaunchIntentForPackage("com.twitter.android") != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.setPackage("com.twitter.android");
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            context.startActivity(shareIntent);
            return true;
        } else {
            return false;
        }
    }
    /**
     * Show a dialog for user to select a single item from an array of Strings.
     */
    public static void showSelection(final Context context,
                                     final String[] listItems,
                                     final String title,
                                     final OnQuerySelectionResult listener) {
        // A null or empty list shows no dialog and never calls the listener.
        if (listItems == null || listItems.length <= 0) {
            return;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            alertDialogBuilder.setTitle(title);
        }
        alertDialogBuilder.setItems(listItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The listener gets true and the tapped index. The dialog keeps the builder's
                // default of being cancelable, so backing out gives no callback.
                if (listener != null)
                    listener.onQuerySelectionResult(true, which);
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static void showMessageDialog(final Context context,
                                         final String message,
                                         final String title,
                                         final String positiveBtnString,
                                         final String negativeBtnString,
                                         final OnQueryResult listener) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        if (!TextUtils.isEmpty(title)) {
            alertDialogBuilder.setTitle(title);
        }
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(positiveBtnString,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The positive button reports true and the negative false; dismissing by
                        // back or an outside tap calls neither.
                        if (listener != null)
                            listener.onQueryResult(true);
                    }
                });

        alertDialogBuilder.setNegativeButton(negativeBtnString,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null)
                            listener.onQueryResult(false);
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
