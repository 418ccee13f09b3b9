/*
 * Lets a parent agree or disagree to one consent item for a chosen child. onCreate takes the
 * ConsentItem and the close_after_update flag from the arguments; onCreateView fills the texts,
 * lists each child's stored status from the local Room store and keeps both answer buttons
 * disabled until loadChildList sets mSelectedChild. An answer passes grantChild's PIN check, then
 * sendData calls the remote confirmConsent in the background and, on success, records the result
 * locally before either refreshing the status list or leaving. consent, mSelectedChild and
 * mRootView are shared by all steps, so the view must exist before updateButtons or updateHeader
 * runs.
 */
package uk.co.syrodex.myschoolapp.app.consent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tordaren.uitoolkit2.OnDialogQueryResult;
import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.db.MSAStore;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.OnClickSelectDialog;

/**
 * Shows the details of a consent item
 *
 */
public class ConsentDetailFragment extends FragmentExt3 {
    /**
     * Read from the arguments in onCreate; onCreateView and every later step read consent_id from
     * it.
     */
    private ConsentItem consent;
    public static final String BUNDLE_CONSENT = "bundle_consent";
    public static final String BUNDLE_USER_ID = "user_id";
    public static final String BUNDLE_SCHOOL_ID = "school_id";
    public static final String BUNDLE_CLOSE_AFTER_UPDATE = "close_after_update";
    private View mRootView;
    /**
     * Null until a name is picked in loadChildList; it enables the answer buttons and supplies the
     * child id sent to the server and stored locally.
     */
    private Child mSelectedChild;
    /**
     * When true, a successful answer keeps this screen and rebuilds the status list; when false,
     * it navigates back. It stays false if the argument is absent.
     */
    private boolean mCloseAfterUpdate;

    public static ConsentDetailFragment newInstance(Bundle args){
        ConsentDetailFragment f = new ConsentDetailFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCloseAfterUpdate = false;
        Bundle data = getArguments();
        if (data != null) {
            consent = data.getParcelable(BUNDLE_CONSENT);
            if(data.containsKey(BUNDLE_CLOSE_AFTER_UPDATE))
                mCloseAfterUpdate = data.getBoolean(BUNDLE_CLOSE_AFTER_UPDATE);
        }
    }

    @Override
    public boolean onBackPressed(){
        return super.onBackPressed();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_consent_detail, container, false);
        setContent(mRootView);
        ((Button)mRootView.findViewById(R.id.consent_detail_agree)).setText(translation.getiAgree());
        if(consent != null) {
            ((TextView)mRootView.findViewById(R.id.consent_detail_title)).setText(consent.consent_title);
            ((TextView)mRootView.findViewById(R.id.consent_detail_description)).setText(consent.consent_description);
            ((TextView)mRootView.findViewById(R.id.terms_text)).setText(consent.consent_final_terms);
        }

        mRootView.findViewById(R.id.consent_detail_child_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void
            onClick(View v) {
                ConsentDetailFragment.this.loadChildList();
            }
        });
        mRootView.findViewById(R.id.consent_detail_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void
            onClick(View v) {
                ConsentDetailFragment.this.grantChild(true);
            }
        });

        mRootView.findViewById(R.id.consent_detail_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void
            onClick(View v) {
                ConsentDetailFragment.this.grantChild(false);
            }
        });

        // Reads the local status rows synchronously while building the view: one part_status row
        // per ConsentChild, with the child's forename next to its stored status text, such as
        // "granted".
        MSAStore db = MSA2Database.get(getActivity()).msa2Store();
        List<ConsentChild> listChild = db.selectConsentChildByConsentId(consent.consent_id);
        if (listChild != null && listChild.size() > 0) {
            ViewGroup viewList = (ViewGroup) mRootView.findViewById(R.id.child_list);
            viewList.removeAllViews();
            for (ConsentChild childConsent : listChild) {
                Child child = db.selectChildById(childConsent.fk_Child);
                String childstatus = childConsent.status;
                View content = LayoutInflater.from(
                        ConsentDetailFragment.this.getContext()).inflate(R.layout.part_status, null);
                ((TextView) content.findViewById(R.id.child_name)).setText(child.forename);
                ((TextView) content.findViewById(R.id.child_status)).setText(childstatus);
                viewList.addView(content);
            }
        }

        setTextView(R.id.consent_status_label, translation.getConsent_status());
        setTextView(R.id.name_of_child, translation.getName_of_child());
        setTextView(R.id.consent_detail_child_name, translation.getAddChild());
        setTextView(R.id.more_info, translation.getRequire_more_information());
        ((Button)mRootView.findViewById(R.id.consent_detail_agree)).setText(translation.getiAgree());

        // Buttons start disabled here unless a child was already picked on this fragment instance.
        updateButtons();

        showProgress(false);

        return mRootView;
    }

    /**
     * Repeats the status-list build from onCreateView after a successful answer; when the query
     * returns no rows the existing rows are left as they are.
     */
    public void updateHeader() {
        MSAStore db = MSA2Database.get(getActivity()).msa2Store();
        List<ConsentChild> listChild = db.selectConsentChildByConsentId(consent.consent_id);
        if (listChild != null && listChild.size() > 0) {
            ViewGroup viewList = (ViewGroup) mRootView.findViewById(R.id.child_list);
            // Removing the old rows first keeps each child to one row after a refresh.
            viewList.removeAllViews();
            for (ConsentChild childConsent : listChild) {
                Child child = db.selectChildById(childConsent.fk_Child);
                String childstatus = childConsent.status;
                View content = LayoutInflater.from(
                        ConsentDetailFragment.this.getContext()).inflate(R.layout.part_status, null);
                ((TextView) content.findViewById(R.id.child_name)).setText(child.forename);
                ((TextView) content.findViewById(R.id.child_status)).setText(childstatus);
                viewList.addView(content);
            }
        }
    }

    /**
     * Both buttons follow one rule, enabled exactly when a child is selected, so neither answer
     * can be sent without a child id.
     */
    public void updateButtons() {
        if (mSelectedChild != null) {
            mRootView.findViewById(R.id.consent_detail_agree).setEnabled(true);
            mRootView.findViewById(R.id.consent_detail_disagree).setEnabled(true);
        } else {
            mRootView.findViewById(R.id.consent_detail_agree).setEnabled(false);
            mRootView.findViewById(R.id.consent_detail_disagree).setEnabled(false);
        }
    }

    /**
     * Asks for the PIN before any request; grant is captured for the dialog callback and passed
     * unchanged to sendData.
     */
    public void grantChild(final boolean grant){

        DialogUtils.showPinDialog(getActivity(), "Enter your PIN to send request", 0, new OnDialogQueryResult() {
            @Override
            public boolean OnDialogResult(boolean query, String param) {
                // When query is false the callback does nothing.
                if (query){
                    // The stored config value "pin" must be non-empty and equal the typed text
                    // exactly: with "1234" stored, "1234" proceeds while "1234 " or an empty entry
                    // shows the error, and with no stored PIN nothing is ever sent.
                    String secure_pin = getConfigValS("pin");
                    if ( TextUtils.isEmpty(secure_pin) || TextUtils.isEmpty(param) || !param.equals(secure_pin)){
                        Utils.showMessageDialog(
                                getActivity(),
                                "The password you entered is incorrect, please try again.",
                                R.string.warning,
                                null
                        );
                    }else{
                        sendData(grant);
                    }
                }
                return false;
            }
        });


    }


    /**
     * Runs the request in the background with the progress indicator shown; onSuccess and onError
     * both hide it again.
     */
    public void sendData(final boolean grant){
        showProgress(true);
        Tasks.executeInBackground(getActivity(), new BackgroundWork<Boolean>() {
            @Override
            public Boolean doInBackground() throws Exception {

                DaoConfig config = new DaoConfig();
                SQLiteDatabase db = getDb();
                // user_id and school_id are read from the config table under the same key strings
                // as the bundle constants.
                int user_id = config.getValInt(BUNDLE_USER_ID, db);
                int school_id = config.getValInt(BUNDLE_SCHOOL_ID, db);
                int consent_id = consent.consent_id;
                int fk_Child = mSelectedChild.id;
                String language = AppDefinition.getInstance().getLanguage().getCode();
                // The same "granted" or "denied" word goes to the server and into
                // ConsentChild.status, so the status list shows what was sent.
                String grantStr = grant ? "granted" : "denied";
                Reply db_response = AppDefinition.getInstance().getApi()
                        .confirmConsent(user_id, school_id, consent_id, fk_Child, grantStr, language);
                // A null reply or a false status returns false, which onSuccess turns into the
                // error dialog; a thrown exception goes to onError instead.
                if (db_response != null && db_response.getStatus()) {
                    MSAStore db_m = MSA2Database.get(getActivity()).msa2Store();
                    List<Child> child = db_m.selectChildsByConsentAndChildId(consent.consent_id, mSelectedChild.id);
                    // Local rows are added only when no child is yet linked to this consent and
                    // child: the Child row is inserted first if missing so the ConsentChild
                    // foreign key finds it, then the status row. If a link already exists, its
                    // status is updated in onSuccess instead.
                    if (child != null && child.size() == 0){
                        Child c = db_m.selectChildById(mSelectedChild.id);
                        if (c == null){
                            db_m.insert(mSelectedChild);
                        }
                        ConsentChild c_child = new ConsentChild();
                        c_child.fk_Child = mSelectedChild.id;
                        c_child.fk_ConsentItem = consent.consent_id;
                        c_child.status = grant ? "granted" : "denied";
                        db_m.insert(c_child);
                    }
                } else {
                    return false;
                }

                return true;
            }
        }, new Completion<Boolean>() {
            @Override
            public void onSuccess(Context context, Boolean result) {
                showProgress(false);
                if (result) {
                    MSAStore db_m = MSA2Database.get(getActivity()).msa2Store();
                    // Marks the whole consent item granted (1) or not (0) from this latest answer,
                    // which drives the tick shown by ConsentAdapter.
                    ConsentItem consentItem = db_m.selectConsentItemById(consent.consent_id);
                    consentItem.consent_granted = grant ? 1 : 0;
                    db_m.update(consentItem);

                    // Re-reads the ConsentChild row inserted or found in the background step and
                    // overwrites its status.
                    ConsentChild c_child = db_m.selectConsentChildByChildAndConsent(mSelectedChild.id, consent.consent_id);
                    c_child.status = grant ? "granted" : "denied";
                    db_m.update(c_child);

                    MSAApplication.getApplication(ConsentDetailFragment.this.getActivity()).getGlobalData().putBoolean("update", false);

                    Bundle args = new Bundle();
                    // args stays empty, so goBack receives no result data.
                    if (mCloseAfterUpdate) {
                        updateHeader();
                    }else{
                        goBack(args);
                    }
                } else {
                    Utils.showMessageDialog(
                            getContext(),
                            translation.getErrorAlertMessage(),
                            translation.getErrorAlert(),
                            translation.getOk(),
                            null
                    );
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                showProgress(false);
                Utils.showMessageDialog(
                        getContext(),
                        translation.getErrorAlertMessage(),
                        translation.getErrorAlert(),
                        translation.getOk(),
                        null
                );
            }
        });

    }

    public void loadChildList(){
        // Lists every stored child, not only those linked to this consent.
        List<Child> childs = MSA2Database.get(getActivity()).msa2Store().selectAllChilds();
        final List<Child> list_child;
        if (childs != null) {
            list_child = new ArrayList<>();
            final String[] final_list = new String[childs.size()];
            for (int index = 0; index < childs.size(); index++){
                final_list[index] = childs.get(index).forename;
                // Copies id, forename, surname and email into new Child objects in the same order
                // as the names, so a dialog index picks the matching child.
                list_child.add(new Child(childs.get(index).id, childs.get(index).forename, childs.get(index).surname, childs.get(index).email));
            }
            DialogUtils.selectDialog(getActivity(), "Select Child", final_list, new OnClickSelectDialog() {
                @Override
                public void onClickSelectDialog(int which_position, String selection) {
                    // Guards against an index past the name list, and ignores an entry named
                    // "Cancel" in any letter case.
                    if (final_list.length > which_position){
                        if (final_list[which_position].compareToIgnoreCase("Cancel") != 0){
                            ((TextView)mRootView.findViewById(R.id.consent_detail_child_name)).setText(final_list[which_position]);
                            mSelectedChild = list_child.get(which_position);
                            updateButtons();
                        }
                    }
                }
            });
        }
    }
}
