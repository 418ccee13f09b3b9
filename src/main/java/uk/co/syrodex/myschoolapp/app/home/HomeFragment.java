/*
 * Builds the school app's home screen: colored header buttons, the school logo, and two child
 * fragments for upcoming events and latest news. The School comes from the hosting MainActivity or
 * from saved state, and the background work started in onResume also reads and replaces it. Each
 * resume runs an AsyncTask that, at most once per saved instance, refreshes stored push messages
 * and the unread count, then reloads school info and fetches the home features. On the main
 * thread, the features reply is split into events and news, which fill the two child containers.
 */
package uk.co.syrodex.myschoolapp.app.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tordaren.uitoolkit2.models.Reply;

import java.util.ArrayList;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MSAApplication;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEvent;
import uk.co.syrodex.myschoolapp.app.calendar.CalendarEventListContentFragment;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.db.MSAStore;
import uk.co.syrodex.myschoolapp.app.menu.MenuItem;
import uk.co.syrodex.myschoolapp.app.messages.ReadMessage;
import uk.co.syrodex.myschoolapp.app.models.PushMessageExt;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.news.News;
import uk.co.syrodex.myschoolapp.app.news.NewsListContentFragment;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;

public class HomeFragment extends FragmentExt3 {

    /**
     * Bundle keys under which the school and the messages-loaded flag survive recreation.
     */
    private static final String BUNDLE_SCHOOL = "school";
    private static final String TAG = "HomeFragment";
    private static final String BUNDLE_MESSAGES_LOADED = "messages_loaded";

    /**
     * The given bundle is handed straight to setArguments; the fragment's own state comes from the
     * activity or the saved bundle instead.
     */
    public static HomeFragment newInstance(Bundle args) {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private School school;
    /**
     * Once true, later resumes skip the push message refresh; it is saved in the bundle, so the
     * skip also holds after recreation.
     */
    private boolean messagesLoaded = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, so a school restored from saved state in onCreate
        // replaces the one taken here.
        if (school == null && activity instanceof MainActivity) {
            school = ((MainActivity)activity).getSchool();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored values take priority over the activity's current school.
            school = savedInstanceState.getParcelable(BUNDLE_SCHOOL);
            messagesLoaded = savedInstanceState.getBoolean(BUNDLE_MESSAGES_LOADED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(BUNDLE_SCHOOL, school);
        outState.putBoolean(BUNDLE_MESSAGES_LOADED, messagesLoaded);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Fallback for when neither onAttach nor saved state supplied a school.
        if (school == null) {
            school = ((MainActivity)getActivity()).getSchool();
        }

        TextView comingUp = view.findViewById(R.id.home_whats_coming_up);
        comingUp.setText(translation.getCominUpText());

        TextView latestNews = view.findViewById(R.id.home_latest_news);
        latestNews.setText(translation.getLatestNewsText());

        Button topLeft = view.findViewById(R.id.home_top_my_child);
        topLeft.setTextColor(school.getPrimaryTextColor());
        topLeft.setBackgroundColor(school.getPrimaryColor());
        // When the flag is off the button still gets its colors, but no text or click listener is
        // set here.
        if (school.my_child_enabled) {
            topLeft.setText(translation.getMyChildButton());
            topLeft.setOnClickListener(v -> selectMyChild());
        }

        Button middle = view.findViewById(R.id.home_top_key_dates);
        middle.setText(translation.getKeyDatesButton());
        middle.setTextColor(school.getPrimaryTextColor());
        middle.setBackgroundColor(school.getPrimaryColor());
        // The instanceof check means a click does nothing if the fragment is hosted by another
        // activity.
        middle.setOnClickListener((v) -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).onHomePageKeyDatesClicked();
            }
        });

        Button right = view.findViewById(R.id.home_top_information);
        right.setText(translation.getInformationButton());
        right.setTextColor(school.getPrimaryTextColor());
        right.setBackgroundColor(school.getPrimaryColor());

        // The school's info section is copied into a News object so the activity's news-style
        // detail handling can show it.
        right.setOnClickListener((v) -> {
            News n = new News();
            n.image = school.info.image;
            n.description = school.info.description;
            n.story = school.info.story;
            ((MainActivity) getActivity()).onHomePageInformationButtonClicked(n);
        });

        view.findViewById(R.id.school_image_frame).setBackgroundColor(school.getPrimaryColor());
        // The logo URL is built by the API's resource URL helper and loaded asynchronously by
        // Glide into the image view.
        Glide.with(getContext())
             .load(getApi(getContext()).getResourceUrl(school.school_logo))
            .into((ImageView)view.findViewById(R.id.school_image));

        return view;
    }

    /**
     * Shows a PIN prompt; typed text is compared with the "pin" config value, so a match opens the
     * MY_CHILD menu item and a mismatch shows an error dialog.
     */
    public void selectMyChild() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
        builder1.setMessage(translation.getEnter_pin_access());

        final EditText input = new EditText(getContext());
        // Combining the text class with the password variation masks the typed characters.
        input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                InputType.TYPE_CLASS_TEXT);

        builder1.setView(input);

        builder1.setPositiveButton(translation.getDone(), (dialog, which) -> {

            String pin = getConfigValS("pin");

            if (input.getText().toString().equals(pin)) {

                ((MainActivity)getActivity()).onMenuItemClicked(MenuItem.MY_CHILD);

            } else {

                DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getNoMatchPin(), translation.getOk(), null);

            }

        });
        builder1.setNegativeButton(translation.getCancel(), null);

        AlertDialog alert11 = builder1.create();
        alert11.show();
        // Focus is requested after show so the input field is active as soon as the dialog
        // appears.
        input.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress indicator stays up until onPostExecute, which hides it whatever the
        // outcome.
        showProgress(true);
        new AsyncTask<Void, Void, Reply>() {

            @Override
            protected Reply doInBackground(Void... params) {
                Reply reply;
                // The features request uses this configured id, while the school info request uses
                // the id on the current School object.
                Integer school_id = getConfigValI("school_id");

                if (!messagesLoaded) {
                    loadMessagesQuietly();
                    messagesLoaded = true;
                }

                try {
                    String languageCode = AppDefinition.getInstance().getLanguage().getCode();
                    reply = AppDefinition.getInstance().getApi().getSchoolInfo("" + school.school_id, languageCode, false);
                    // The school is only replaced on a successful reply with data; on failure or
                    // exception the existing school is kept.
                    if (reply != null && reply.getStatus() && reply.mData != null) {
                        school = (School) reply.mData;
                        ((MainActivity)getActivity()).setSchool(school);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Cannot load school info", e);
                }

                // A failed school info load does not stop this request, and the reply variable is
                // reused, so only the features reply reaches onPostExecute.
                try {
                    reply = getApi(getContext()).getHomeFeatures("" + school_id, AppDefinition.getInstance().getLanguage().getCode());
                }
                catch (Exception ex) {
                    Log.e(TAG, "Error when loading Home features data", ex);
                    reply = null;
                }
                return reply;
            }

            @Override
            protected void onPostExecute(Reply reply) {
                // A null activity means the fragment was detached while the task ran; UI updates
                // are skipped but progress is still turned off.
                if (getActivity() != null) {
                    if (reply != null && reply.getStatus() && reply.mData != null) {

                        List<CalendarEvent> events = new ArrayList<>();
                        List<News> news = new ArrayList<>();

                        // Items are sorted by runtime type and anything else is dropped; for
                        // example [event, news, event, other] gives 2 events and 1 news item.
                        for (Object o : (List)reply.mData) {
                            if (o instanceof CalendarEvent) {
                                events.add((CalendarEvent)o);
                            } else if (o instanceof News) {
                                news.add((News)o);
                            }
                        }

                        // Coming up content fragment
                        {
                            Bundle args = new Bundle();
                            // The events fetched above are handed over in the bundle under
                            // "event_list", with "load_events" set to false.
                            args.putBoolean("load_events", false);
                            args.putParcelableArrayList("event_list", (ArrayList) events);
                            CalendarEventListContentFragment fragment = CalendarEventListContentFragment.newInstance(args);
                            // commitAllowingStateLoss lets the replace go through even if the
                            // result arrives after onSaveInstanceState, where a plain commit would
                            // throw; each resume swaps in a fresh fragment.
                            getChildFragmentManager().beginTransaction().replace(
                                    R.id.home_calendar_fragment_container,
                                    fragment,
                                    null).
                                    commitAllowingStateLoss();
                        }

                        // Latest news content fragment
                        {
                            Bundle args = new Bundle();
                            args.putBoolean("show_divider", false);

                            // add news to App
                            MSAApplication.getApplication(getActivity()).setLatestNews(news);

                            // setting an empty list
                            args.putParcelableArrayList("news_list", new ArrayList<News>() );
                            NewsListContentFragment fragment = NewsListContentFragment.newInstance(args);
                            getChildFragmentManager().beginTransaction().replace(
                                    R.id.home_news_fragment_container,
                                    fragment,
                                    null).
                                    commitAllowingStateLoss();
                        }
                    } else {
                        // Shown when the features reply failed, had false status, or carried no
                        // data.
                        DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
                    }
                }
                showProgress(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches push messages for the configured school and user, marks those whose id matches a
     * stored ReadMessage, replaces the local push message table with the result, and sets the
     * unread count. Example: 5 messages with 2 ids in the read list set the unread count to 3.
     */
    private void loadMessagesQuietly() {
        try {
            MSAStore digiDeskDB = MSA2Database.get(getActivity()).msa2Store();
            List<ReadMessage> readMessages = AppDefinition.getDaoSession().getReadMessageDao().loadAll();
            int school_id = getConfigValI("school_id");
            int user_id = getConfigValI("user_id");
            int readCount = 0;
            Reply reply = getApi(getContext()).getPushMessagesExt("" + school_id, "" + user_id, AppDefinition.getInstance().getLanguage().getCode(),false);
            if (reply != null && reply.getStatus() && reply.mData != null) {
                List<PushMessageExt> pushMessages = (List<PushMessageExt>) reply.mData;

                for (PushMessageExt pushMessage : pushMessages) {
                    for (ReadMessage readMessage : readMessages) {
                        // The break stops at the first match, so each push message adds at most
                        // one to readCount even if read rows repeat an id.
                        if (pushMessage.id.longValue() == readMessage.getId()) {
                            pushMessage.read = true;
                            readCount++;
                            break;
                        }
                    }
                }

                // Delete then insert makes the local table an exact copy of the latest server
                // list, read flags included.
                digiDeskDB.deleteAllPushMessages();
                digiDeskDB.insertPushMessages(pushMessages);

                // The activity is checked again because this runs on a background thread and the
                // fragment may have been detached meanwhile.
                if (getActivity() != null) {
                    ((MainActivity)getActivity()).setUnreadMessagesCount(pushMessages.size() - readCount);
                }
            }
        }
        catch (Exception ex) {
            // Any failure is logged without its stack trace and swallowed, so the caller still
            // marks messages as loaded and goes on to the school and features requests.
            Log.e(TAG, "Cannot load push messages");
        }
    }

}
