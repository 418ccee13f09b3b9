/*
 * Settings screen listing the user's schools stored in the local database. The user can switch to
 * a school by opening LoginActivity, or remove one through the server API. The schools list is
 * shared with the adapter: it is restored from saved state, or else loaded in onResume from the
 * SchoolEntity table sorted by name, and it is rebuilt in place after a successful removal. A
 * removal also rewrites the local table from the server's reply in a background transaction.
 * Progress is shown while a load or a removal runs.
 */
package uk.co.syrodex.myschoolapp.app.settings;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaren.uitoolkit2.models.Reply;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.LoginActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.greendao.SchoolEntityDao;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.models.SchoolBrief;
import uk.co.syrodex.myschoolapp.app.models.SchoolEntity;
import uk.co.syrodex.myschoolapp.app.models.User;
import uk.co.syrodex.myschoolapp.app.models.UserSchool;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;

public class ChangeSchoolFragment extends FragmentExt3 {
    private final static String TAG = "ChangeSchoolFragment";

    private static final String BUNDLE_SCHOOLS = "schools";

    private RecyclerView recyclerView;

    /**
     * Null means not loaded yet; onResume loads only while this is null, so a restored or already
     * loaded list is not read from the database again.
     */
    private ArrayList<School> schools = null;

    private ChangeSchoolAdapter adapter;

    public ChangeSchoolFragment() {
        super();
    }

    public static ChangeSchoolFragment newInstance(Bundle args) {
        ChangeSchoolFragment fragment = new ChangeSchoolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null list is saved as null, which onCreate restores as null and so triggers a fresh
        // load.
        outState.putParcelableArrayList(BUNDLE_SCHOOLS, this.schools);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            this.schools = savedInstanceState.getParcelableArrayList(BUNDLE_SCHOOLS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_change_school, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.settings_change_school_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation()));
        // With nothing restored, the adapter starts on its own empty list, and onResume later
        // hands it the loaded one through setItems.
        this.adapter = new ChangeSchoolAdapter((this.schools == null ? new ArrayList<>() : this.schools),
                new SchoolActionListener() {
                    @Override
                    public void onSchoolSelected(View view) {
                        School school = adapter.getSchool(recyclerView.getChildAdapterPosition(view));
                        if (school != null) {
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            // These extras tell LoginActivity to switch to the chosen school id
                            // rather than start a normal login.
                            intent.putExtra("change_school_flag", true);
                            intent.putExtra("change_school_id", school.school_id);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onSchoolDeleted(View view) {
                        School school = adapter.getSchool(recyclerView.getChildAdapterPosition(view));
                        if (school != null) {
                            removeSchool(school.school_id);
                        }
                    }
                });
        this.recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs on every return to this screen, and this check keeps it from reloading a
        // list it already has.
        if (this.schools == null) {
            showProgress(true);

            new AsyncTask<Void,Void,List<School>>() {
                @Override
                protected List<School> doInBackground(Void... voids) {
                    // Runs on a pool thread, so the database read does not block the UI.
                    List<SchoolEntity> list = AppDefinition.getDaoSession().getSchoolEntityDao().loadAll();
                    List<School> tempList = new ArrayList<>();
                    for (SchoolEntity entity : list) {
                        School school = new School();
                        school.school_id = (int)entity.getSchoolId();
                        school.school_name = entity.getSchoolName();
                        tempList.add(school);
                    }
                    // Sorting ignores case, so "beta", "Alpha" becomes "Alpha", "beta".
                    Collections.sort(tempList, (item1, item2) ->
                        item1.school_name.compareToIgnoreCase(item2.school_name));
                    return tempList;
                }

                @Override
                protected void onPostExecute(List<School> items) {
                    // The cast holds because doInBackground builds the list as an ArrayList.
                    schools = (ArrayList<School>)items;
                    // The adapter must be pointed at this list, since it was built with a
                    // different empty list.
                    adapter.setItems(schools);
                    adapter.notifyDataSetChanged();
                    showProgress(false);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void removeSchool(int schoolId) {
        showProgress(true);

        Tasks.executeInBackground(getContext(), () -> {
            Integer userId = getConfigValI("user_id");
            return getApi(getContext()).removeSchool(String.valueOf(userId), String.valueOf(schoolId));
        }, new Completion<Reply>() {
            @Override
            public void onSuccess(Context context, Reply reply) {
                // UI work runs only when the completion supplies a context.
                if (context != null) {
                    showProgress(false);
                    if (reply != null) {
                        // The reply counts as success only when its status is true and it carries
                        // data, which is then cast to User.
                        if (reply.getStatus() && reply.mData != null) {
                            User user = (User) reply.mData;
                            // Clearing and refilling in place keeps the adapter's reference valid,
                            // since after a load or a restore the adapter holds this same list.
                            schools.clear();
                            for (UserSchool userSchool : user.schools) {
                                School school = new School();
                                school.school_id = userSchool.getSchool().getSchool_id();
                                school.school_name = userSchool.getSchool().getSchool_name();
                                school.translation_flag = userSchool.getSchool().getTranslation_flag();
                                school.has_entry_password = userSchool.getSchool().getHas_entry_password();
                                school.facebook_link = userSchool.getSchool().getFacebook_link();
                                school.website = userSchool.getSchool().getWebsite();
                                school.twitter_link = userSchool.getSchool().getTwitter_link();
                                schools.add(school);
                            }
                            adapter.setItems(schools);
                            adapter.notifyDataSetChanged();
                            // The visible list comes from user.schools, while the local table is
                            // rebuilt from getAllSchools.
                            updateLocalSchoolList(user.getAllSchools());
                        } else {
                            DialogUtils.showDialog(context, translation.getErrorAlert(), reply.mErrorMessage,
                                    translation.getOk(), null);
                        }
                    } else {
                        // A null reply goes to onError with no exception, showing the generic
                        // error dialog.
                        onError(context, null);
                    }
                }
            }

            @Override
            public void onError(Context context, Exception e) {
                // The exception is null when onSuccess forwards a null reply.
                if (e != null) {
                    Log.e(TAG, "Cannot remove a school", e);
                }

                if (context != null) {
                    showProgress(false);
                    DialogUtils.showDialog(context, translation.getErrorAlert(),
                            translation.getErrorAlertMessage(), translation.getOk(), null);
                }
            }
        }, AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Replaces the whole local table in one transaction: all rows are deleted and each school is
     * inserted. If anything throws, endTransaction runs without setTransactionSuccessful, so the
     * old rows are kept. No completion is given, so the caller gets no result.
     */
    private void updateLocalSchoolList(SchoolBrief[] schools) {
        Tasks.executeInBackground(getContext(), () -> {
                    SchoolEntityDao entityDao = AppDefinition.getDaoSession().getSchoolEntityDao();

                    try {
                        entityDao.getDatabase().beginTransaction();
                        entityDao.deleteAll();
                        for (SchoolBrief school : schools) {
                            entityDao.insert(new SchoolEntity(school.school_id.intValue(), school.school_name));
                        }
                        entityDao.getDatabase().setTransactionSuccessful();
                    } finally {
                        entityDao.getDatabase().endTransaction();
                    }
                    return null;
                }, null, AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Implemented by the anonymous listener in onCreateView; both methods receive the row's root
     * view.
     */
    interface SchoolActionListener {
        void onSchoolSelected(View view);
        void onSchoolDeleted(View view);
    }
}
