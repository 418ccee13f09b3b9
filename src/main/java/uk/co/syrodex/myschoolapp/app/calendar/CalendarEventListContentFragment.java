/*
 * Lists calendar events in a RecyclerView and forwards row clicks to MainActivity. Events come
 * from the arguments bundle. When none are given and loading is not turned off, they are fetched
 * from the school calendar API on a background thread in onResume. A parent fragment can instead
 * push events with setCalendarEvents and position the list with scrollToDate or
 * scrollToCurrentDate. Those calls use adapter and recyclerView, so onCreateView must have run
 * first.
 */
package uk.co.syrodex.myschoolapp.app.calendar;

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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.ui.recyclerview.OffsetItemDecorator;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.DimensionUtils;

/**
 * Calendar event content
 */
public class CalendarEventListContentFragment extends FragmentExt3 implements View.OnClickListener {
	private static final String TAG = CalendarEventListContentFragment.class.getSimpleName();
	public static final String BUNDLE_SHOW_DIVIDER = "show_divider";
	public static final String BUNDLE_EVENT_LIST = "event_list";
	public static final String BUNDLE_LOAD_EVENTS = "load_events";

	/**
	 * Set to scroll to the current date once the events are shown.
	 */
	public static final String BUNDLE_SCROLL_TO_CURRENT_DATE = "scroll_to_current_date";

	public static final String BUNDLE_EVENTS_LIMIT = "events_limit";

	private boolean showDivider = true;
	private int eventsLimit = 0;
	private List<CalendarEvent> events;
	private CalendarEventsAdapter adapter;
	private boolean loadEvents;
	private boolean scrollToCurrentDate = false;

	private RecyclerView recyclerView;

	public static CalendarEventListContentFragment newInstance(Bundle bundle) {
		CalendarEventListContentFragment result = new CalendarEventListContentFragment();
		result.setArguments(bundle);
		return result;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ( getArguments() != null ) {
			showDivider = getArguments().getBoolean(BUNDLE_SHOW_DIVIDER, true);
			eventsLimit = getArguments().getInt(BUNDLE_EVENTS_LIMIT, 0);
			// Null means no events were supplied, which lets onResume fetch them.
			events = getArguments().getParcelableArrayList(BUNDLE_EVENT_LIST);
			// A missing key means fetch; the grid fragment passes false and supplies events
			// itself.
			loadEvents = getArguments().getBoolean(BUNDLE_LOAD_EVENTS, true);
			scrollToCurrentDate = getArguments().getBoolean(BUNDLE_SCROLL_TO_CURRENT_DATE, false);
		}
	}

	@Override
	public @Nullable View onCreateView(LayoutInflater inflater,
					  @Nullable ViewGroup container,
					  @Nullable Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_calendar_event_list_content, container, false);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.calendar_events_list);
		LinearLayoutManager llm = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(llm);
		recyclerView.addItemDecoration(new OffsetItemDecorator(DimensionUtils.convertDpToPx(4, getContext()), OffsetItemDecorator.PADDING_ALL, false, false, true, false));

		if ( showDivider ) {
			recyclerView.addItemDecoration(
					new DividerItemDecoration(recyclerView.getContext(),
							llm.getOrientation())
			);
		}

		int bgcolor = ((MainActivity) getActivity()).getSchool().getCalendarBackgroundColor();
		int textColour = ((MainActivity) getActivity()).getSchool().getCalendarTextColor();

		if ( events != null) {
			// An empty list keeps the adapter non-null, so setCalendarEvents works before any data
			// arrives.
			adapter = new CalendarEventsAdapter(events, this, bgcolor, textColour);
		} else {
			adapter = new CalendarEventsAdapter(new ArrayList<CalendarEvent>(), this, bgcolor, textColour);
		}

		recyclerView.setAdapter(adapter);

		return rootView;
	}


	/**
	 * Called when a calendar event row has been clicked.
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// The clicked row's view is mapped back to its adapter position to find its event.
		int position = recyclerView.getChildAdapterPosition(v);
		CalendarEvent calendarEvent = adapter.getCalendarItem(position);
		((MainActivity) getActivity()).onCalendarEventClicked(calendarEvent, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Supplied or fetched events are reapplied on each resume. The scroll to today happens
		// only once because the flag is then cleared.
		if ( events != null) {
			setCalendarEvents(events);
			if ( scrollToCurrentDate ) {
				scrollToCurrentDate();
				scrollToCurrentDate = false;
			}
		}
		// Fetched events are kept in events, so later resumes take the branch above and do not
		// fetch again.
		if ( events == null && loadEvents ) {
			final Integer schoolId = getConfigValI("school_id");
			if (schoolId != null) {
				showProgress(true);
				AsyncTask<Void, Void, Reply> t = new AsyncTask<Void, Void, Reply>() {
					@Override
					protected Reply doInBackground(Void... voids) {
						try {
							return getApi(getContext()).getSchoolCalendar(schoolId.toString(), AppDefinition.getInstance().getLanguage().getCode(), null, false);
						} catch (Exception x) {
							Log.e(TAG, "Cannot load school calendar", x);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Reply reply) {
						if (getActivity() != null) {
							if (reply != null && reply.getStatus() && reply.mData != null) {
								events = (List<CalendarEvent>) reply.mData;
								setCalendarEvents(events);
								if ( scrollToCurrentDate ) {
									scrollToCurrentDate();
									scrollToCurrentDate = false;
								}
							} else {
								DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
							}
						}
						// Runs even if the fragment was detached, so the progress indicator is
						// always turned off.
						showProgress(false);
					}
				};
				t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	public void setCalendarEvents(List<CalendarEvent> items) {
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Scans rows in adapter order and stops at the first whose event date is on or after date, or
	 * at an all-day event whose range contains it. With rows for the 3rd and 10th, selecting the
	 * 5th lands on the 10th. If nothing matches, it goes to the last row.
	 */
	public void scrollToDate(Date date) {
		int itmCount = adapter.getItemCount();
		// Scroll to the first item greater than or equal to the selected date.
		for (int i = 0; i < itmCount; i++) {
			CalendarEvent itm = adapter.getCalendarItem(i);
			if ( (itm.getEventDate() != null ) && (itm.getEventDate().compareTo(date) >= 0) ) {
				recyclerView.scrollToPosition(i);
				return;
			} else { // For an all day event, check to see if the date selected on the calendar falls within and event's date range.
				if ( (itm.isAllDay) && (itm.getStartDate() != null) && (itm.getEndDate() != null)) {
					if ( (itm.getStartDate().compareTo(date) <= 0) && (itm.getEndDate().compareTo(date) >= 0)) {
						recyclerView.scrollToPosition(i);
						return;
					}
				}
			}
		}

		// Scroll to the bottom.
		recyclerView.scrollToPosition(itmCount - 1);
	}

	public void scrollToCurrentDate() {
		Calendar cal = Calendar.getInstance();
		// Midnight today, so events earlier today still compare as on or after this date and are
		// scrolled to.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		scrollToDate(cal.getTime());
	}


}
