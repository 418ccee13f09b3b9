/*
 * Shows the main menu as a vertical list of entries from MenuItem, filtered by the visibility
 * flags of the school held by the hosting MainActivity, and passes taps on to the activity as a
 * MenuOnClickListener. A tap on MY_CHILD is held back until the user authenticates. Fingerprint is
 * used when the "fingerprint_enabled" config flag is on, the API level is at least M and the
 * sensor reports it is available; otherwise a PIN is asked for and compared with the "pin" config
 * value. Either path ends in clickMyChild. onCreateView sets recyclerView and adapter, which
 * onClick then relies on, and the inherited translation supplies the visible strings.
 */
package uk.co.syrodex.myschoolapp.app.menu;

import android.app.AlertDialog;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.auth.FingerprintAuthManager;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

public class MenuFragment extends FragmentExt3 implements View.OnClickListener{
    private static final String TAG = "MenuFragment";

    /**
     * Both fields are assigned in onCreateView and read in onClick, so a tap can only be handled
     * after the view has been created.
     */
    private RecyclerView recyclerView;
    private MenuAdapter adapter;

    public static MenuFragment newInstance(Bundle arguments) {
        MenuFragment fragment = new MenuFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_menu, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.menu_list);
        // The entry list is fixed for the adapter's lifetime, so changes to the adapter's contents
        // never change the list's own size.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Adds 8dp of spacing between rows, converted to pixels for the current screen density.
        OffsetItemDecorator spaceDecoration = new OffsetItemDecorator(DimensionUtils.convertDpToPx(8, getContext()), 5, false, false, true, false);
        recyclerView.addItemDecoration(spaceDecoration);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(recyclerView.getContext(),
                        layoutManager.getOrientation());
        // Replaces the default divider with the menu's own drawable.
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_menu));
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The host must be a MainActivity or this cast throws. The unread count is read once here,
        // so the badge shows the count as it was when the view was built.
        adapter = new MenuAdapter(getEnabledMenuItems(), this, ((MainActivity)getActivity()).getUnreadMessagesCount(), translation);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * The adapter registers this on every row. The tapped view's position selects the entry, and
     * nothing happens if the host is not a MenuOnClickListener.
     */
    public void onClick(View v) {
        if (getActivity() instanceof MenuOnClickListener) {
            int position = recyclerView.getChildAdapterPosition(v);
            MenuItem menuItem = adapter.getMenuItem(position);
            if (menuItem == MenuItem.MY_CHILD) {
                authenticateClickMyChild();
            } else {
                ((MenuOnClickListener)getActivity()).onMenuItemClicked(menuItem);
            }
        }
    }

    /**
     * Iterates MenuItem.values() in declaration order, so the menu keeps the enum's order. Ten
     * entries are gated by a school flag; the other seven (HOME, CALENDAR, NEWS, CONTACT,
     * MESSAGES, SETTINGS, ABOUT) are always added. For example, a school with only gallery_visible
     * true yields 8 rows: HOME, CALENDAR, NEWS, IMAGE_GALLERY, CONTACT, MESSAGES, SETTINGS, ABOUT.
     * A host that is not a MainActivity yields an empty list.
     */
    private List<MenuItem> getEnabledMenuItems() {
        List<MenuItem> enabledMenuItems = new ArrayList<>();

        if (getActivity() instanceof MainActivity) {
            // getSchool() is dereferenced without a check, so it must return a school by the time
            // the view is created.
            School school = ((MainActivity) getActivity()).getSchool();
            for (MenuItem menuItem: Arrays.asList(MenuItem.values())) {
                switch(menuItem) {
                    case ABSENCE_REPORT:
                        if (school.absence_visible) {
                            enabledMenuItems.add(MenuItem.ABSENCE_REPORT);
                        }
                        break;

                    case IMAGE_GALLERY:
                        if (school.gallery_visible) {
                            enabledMenuItems.add(MenuItem.IMAGE_GALLERY);
                        }
                        break;
                    case DOCUMENTS:
                        if (school.documents_visible) {
                            enabledMenuItems.add(MenuItem.DOCUMENTS);
                        }
                        break;
                    case CONSENT:
                        if (school.consents_visible) {
                            enabledMenuItems.add(MenuItem.CONSENT);
                        }
                        break;
                    case SHOP:
                        if (school.products_visible) {
                            enabledMenuItems.add(MenuItem.SHOP);
                        }
                        break;
                    case VOLUNTEER:
                        if (school.volunteer_visible) {
                            enabledMenuItems.add(MenuItem.VOLUNTEER);
                        }
                        break;
                    case DONATE:
                        if (school.donate_visible) {
                            enabledMenuItems.add(MenuItem.DONATE);
                        }
                        break;
                    case MY_CHILD:
                        if (school.my_child_enabled) {
                            enabledMenuItems.add(MenuItem.MY_CHILD);
                        }
                        break;
                    case USEFUL_LINKS:
                        if (school.useful_links_visible) {
                            enabledMenuItems.add(MenuItem.USEFUL_LINKS);
                        }
                        break;
                    case LOCAL_CHILDCARE:
                        if (school.local_childcare_visible) {
                            enabledMenuItems.add(MenuItem.LOCAL_CHILDCARE);
                        }
                        break;
                    default:
                        enabledMenuItems.add(menuItem);
                }
            }
        }
        return enabledMenuItems;
    }

    /**
     * Goes straight to the MY_CHILD destination without any check. It is called only after
     * fingerprint or PIN authentication succeeds.
     */
    public void clickMyChild() {
        ((MenuOnClickListener)getActivity()).onMenuItemClicked(MenuItem.MY_CHILD);
    }

    private void authenticateClickMyChild() {
        // The config flag is checked first; the API level check then gates the FingerprintManager
        // path, which requires M or later. Any failing condition falls back to the PIN prompt.
        if (getConfigValB("fingerprint_enabled") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintAuthManager authManager = new FingerprintAuthManager(getContext());
            if (authManager.checkAuthPossible() == FingerprintAuthManager.FINGERPRINT_AUTH_AVAILABLE) {
                performFingerprintAuth(authManager);
            } else {
                performPinAuth();
            }
        } else {
            performPinAuth();
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private void performFingerprintAuth(final FingerprintAuthManager authManager) {
        // The dialog cannot be cancelled by tapping outside it, so only its buttons or the auth
        // callback close it. Cancel stops the scan; "Use PIN" stops the scan, closes the dialog
        // and opens the PIN prompt instead.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).
                setCancelable(false).
                setView(this.getLayoutInflater().inflate(R.layout.dialog_user_details_fingerprint_auth, null, false)).
                setNegativeButton(translation.getCancel(), (dialogInterface, i) -> {
                    authManager.cancelFingerprintAuth();
                }).setPositiveButton("Use PIN", (dialogInterface, i) -> {
                    authManager.cancelFingerprintAuth();
                    dialogInterface.dismiss();
                    this.performPinAuth();
                }).create();
        dialog.show();
        // Every callback outcome closes the dialog, but only success continues to MY_CHILD. Errors
        // and help hints close it with no message. A failed match also stops the scan and shows an
        // error, but only if the fragment still has a context.
        authManager.performFingerprintAuth(new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                dialog.dismiss();
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                dialog.dismiss();
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                clickMyChild();
            }

            @Override
            public void onAuthenticationFailed() {
                dialog.dismiss();
                authManager.cancelFingerprintAuth();
                if(getContext() != null)
                {
                    DialogUtils.showDialog(getContext(),
                        translation.getErrorAlert(),
                        "Authentication failed",
                        translation.getOk(),
                        null);
                }
            }
        });
    }

    /**
     * The entry is masked as a password and compared by exact string equality with the "pin"
     * config value when Done is pressed. If no PIN is stored, equals(null) is false, so every
     * entry is rejected with the mismatch dialog. Cancel just closes the prompt.
     */
    private void performPinAuth() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(translation.getEnter_pin_access());

        final EditText editText = new EditText(getContext());
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(editText);
        builder.setPositiveButton(translation.getDone(), (dialogInterface, i) -> {
            String userPin = getConfigValS("pin");
            if (editText.getText().toString().equals(userPin)) {
                clickMyChild();
            } else {
                DialogUtils.showDialog(getContext(),
                        translation.getErrorAlert(),
                        translation.getNoMatchPin(),
                        translation.getOk(),
                        null);
            }
        });

        builder.setNegativeButton(translation.getCancel(), null);
        builder.create().show();
        // Focuses the field so the user can type the PIN without tapping it first.
        editText.requestFocus();
    }
}
