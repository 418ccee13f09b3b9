/*
 * Builds and shows AlertDialogs: message dialogs with up to two buttons, a list chooser and a
 * text-entry prompt. The resource-id overloads turn ids into strings and pass them to the
 * String-based createDialog. There, a null string leaves out that title, message or button. Clicks
 * go back through the listener that was passed in, and each call first checks that listener for
 * null.
 */
package uk.co.syrodex.myschoolapp.app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tordaren.uitoolkit2.OnDialogQueryResult;

import uk.co.syrodex.myschoolapp.app.R;

public class DialogUtils {

    public static void showDialog(Context context, int titleId, int messageId) {
        // The OK button gets no click listener, so pressing it only dismisses the dialog.
        showDialog(context, titleId, messageId, null);
    }

    public static void showDialog(Context context, String title, String message, String btnText,
                                  DialogInterface.OnClickListener listener) {
        // No negative button is added, because its text is passed as null.
        createDialog(context, title, message, btnText, listener, null, null) .show();
    }

    public static void showDialog(Context context, int titleId, int messageId,
                                  DialogInterface.OnClickListener listener) {
        // Passing 0 as the negative id maps to null, so only the OK button appears.
        createDialog(context, titleId, messageId, R.string.ok, listener, 0, null).show();
    }

    public static AlertDialog createDialog(Context context, int titleId, int messageId,
                                           int btnId, DialogInterface.OnClickListener listener,
                                           int btnNegativeId, DialogInterface.OnClickListener negativeAction) {
        // Any id of zero or below is treated as absent and becomes null instead of being looked
        // up. For example, btnNegativeId 0 gives no negative button.
        return createDialog(context, titleId > 0 ? context.getString(titleId) : null,
                messageId > 0 ? context.getString(messageId) : null,
                btnId > 0 ? context.getString(btnId) : null, listener,
                btnNegativeId > 0 ? context.getString(btnNegativeId) : null, negativeAction);
    }

    public static AlertDialog createDialog(Context context, String title, String message,
                                           String btnText, DialogInterface.OnClickListener listener,
                                           String btnNegativeStr, DialogInterface.OnClickListener negativeAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With cancelling off, the back key and taps outside do not close the dialog, so a button
        // must end it.
        builder.setCancelable(false);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (btnText != null) {
            builder.setPositiveButton(btnText, listener);
        }
        if (btnNegativeStr != null) {
            builder.setNegativeButton(btnNegativeStr, negativeAction);
        }
        return builder.create();
    }

    public static void selectDialog(Context context, String title, final String[] data,
                                    final OnClickSelectDialog listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(data, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // Only the index of the tapped entry in data is reported, and the second
                    // argument is always null here.
                    listener.onClickSelectDialog(which, null);
                }
            }
        });
        builder.create().show();
    }

    public static void showPinDialog(Context context, String message, int id, final OnDialogQueryResult listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(message)) {
            alertDialogBuilder.setMessage(message);
        }
        LayoutInflater li = LayoutInflater.from(context);
        // The layout is inflated without a parent so it can be handed to the builder as the dialog
        // body. Its dlg_edit field is read when the positive button is pressed.
        final ViewGroup input = (ViewGroup) li.inflate(R.layout.part_edit, null);
        alertDialogBuilder.setView(input);
        alertDialogBuilder.setPositiveButton(R.string.continue_str,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        String result = ((EditText) input.findViewById(R.id.dlg_edit)).getText().toString();
                        if (listener != null) {
                            // Continue reports true with the typed text, which may be empty;
                            // cancel below reports false with null.
                            listener.OnDialogResult(true,result);
                        }
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.query_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        if (listener != null) {
                            listener.OnDialogResult(false,null);
                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
