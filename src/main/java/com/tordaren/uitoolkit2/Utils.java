package com.tordaren.uitoolkit2;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Static helpers: message dialogs, e-mail validation, network state and server date parsing.
 */
public class Utils {

    /**
     * Format of dates sent by the server, such as last_update.
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * A dialog with one button. The listener gets true for the button and false when the dialog
     * is cancelled with back or an outside tap. Empty title or button text leaves them out; without
     * a button the dialog can still be cancelled.
     */
    public static void showMessageDialog(Context context, String message, String title,
                                         String okText, final OnQueryResult listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (!TextUtils.isEmpty(okText)) {
            builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onQueryResult(true);
                    }
                }
            });
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onQueryResult(false);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Same as the other overload, with the title from a string resource and the system OK text.
     */
    public static void showMessageDialog(Context context, String message, int titleId,
                                         OnQueryResult listener) {
        showMessageDialog(context, message, context.getString(titleId),
                context.getString(android.R.string.ok), listener);
    }

    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" date in the device time zone.
     */
    public static long DateParse(String date) throws ParseException {
        return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.UK).parse(date).getTime();
    }
}
