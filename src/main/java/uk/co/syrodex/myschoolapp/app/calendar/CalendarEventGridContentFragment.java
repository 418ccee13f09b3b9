/*
 * Shows a month calendar grid above an event list, both as child fragments, and keeps the two in
 * step. onResume fetches the school calendar on a background thread and replaces the stored events
 * through updateCalendarEvents. It then reads every stored event back into allEvents, and
 * onPostExecute filters them to the shown month for applyFilteredEvents. applyFilteredEvents feeds
 * the list and marks event days on the grid. Paging the grid moves activeDate and filters again,
 * and tapping a date scrolls the list. The static helpers number event and category orders in the
 * database, and activeDate and allEvents survive recreation through the saved state bundle.
 */
package uk.co.syrodex.myschoolapp.app.calendar;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaren.uitoolkit2.Logger;
import com.tordaren.uitoolkit2.Utils;
import com.tordaren.uitoolkit2.models.Reply;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import hirondelle.date4j.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import uk.co.syrodex.myschoolapp.app.AppDefinition;
import uk.co.syrodex.myschoolapp.app.Category;
import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.MainActivity;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.calendar.caldroid.CustomCaldroidFragment;
import uk.co.syrodex.myschoolapp.app.db.DaoConfig;
import uk.co.syrodex.myschoolapp.app.db.MSA2Database;
import uk.co.syrodex.myschoolapp.app.db.MSAStore;
import uk.co.syrodex.myschoolapp.app.models.School;
import uk.co.syrodex.myschoolapp.app.util.ColorUtils;

public class CalendarEventGridContentFragment extends FragmentExt3 {
	private static final String TAG = CalendarEventGridContentFragment.class.getSimpleName();
	private static final String BUNDLE_TODAY = "today";
	private static final String BUNDLE_EVENTS = "events";

	private Calendar activeDate;
	private ArrayList<CalendarEvent> allEvents = null;
	private CalendarEventListContentFragment calendarEventListFragment;
	private CaldroidFragment caldroid;
	/**
	 * Used only by filterCalendarEvents to turn the raw dateStart and dateEnd strings into dates.
	 */
	private SimpleDateFormat eventDateParser = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.UK);


	public static CalendarEventGridContentFragment newInstance(Bundle bundle) {
		CalendarEventGridContentFragment result = new CalendarEventGridContentFragment();
		result.setArguments(bundle);
		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// allEvents may still be null here if the first load has not finished; onCreate restores
		// it as it was.
		outState.putSerializable(BUNDLE_TODAY, activeDate);
		outState.putParcelableArrayList(BUNDLE_EVENTS, allEvents);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a fresh start allEvents stays null until onResume's task fills it, and the grid opens
		// on the current month.
		if (savedInstanceState != null) {
			activeDate = (Calendar) savedInstanceState.getSerializable(BUNDLE_TODAY);
			allEvents = savedInstanceState.getParcelableArrayList(BUNDLE_EVENTS);
		} else {
			activeDate = Calendar.getInstance();
		}
	}

	@Override
	public @Nullable
	View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
					  @Nullable Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_calendar_event_grid_content, container, false);

		Calendar minDate = Calendar.getInstance();
		minDate.add(Calendar.YEAR, -1);
		Calendar maxDate = Calendar.getInstance();
		maxDate.add(Calendar.YEAR, 1);

		// Setup caldroid to use as embedded fragment
		caldroid = new CustomCaldroidFragment();
		Bundle args = new Bundle();
		// Calendar.MONTH is zero-based while the grid's month argument is one-based, so March (2)
		// is passed as 3.
		args.putInt("month", activeDate.get(Calendar.MONTH) + 1);
		args.putInt("year", activeDate.get(Calendar.YEAR));
		// manually set the theme.
		args.putBoolean("sixWeeksInCalendar", false);
		args.putBoolean("squareTextViewCell", true);
		args.putInt("themeResource", R.style.CaldroidCustom);
		caldroid.setArguments(args);

		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				calendarEventListFragment.scrollToDate(date);
			}

			@Override
			public void onCaldroidViewCreated() {
				// Registered only once the grid's view exists, because the date pager is not
				// available before then.
				caldroid.getDateViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// The grid's month is one-based, hence the -1. The day is set to 1 so a
						// saved state reopens on this month.
						activeDate.set(caldroid.getYear(), caldroid.getMonth() - 1, 1);
						// allEvents is null until loaded; filterCalendarEvents then returns an
						// empty list, so the grid is cleared rather than failing.
						applyFilteredEvents(filterCalendarEvents(allEvents, caldroid.getMonth() - 1, caldroid.getYear()));
					}
				});

				int navigationTextColor = getResources().getColor(R.color.calendar_caldroid_navigation_arrow);
				// Tint the previous and next month arrows.
				ColorUtils.tint(caldroid.getLeftArrowButton().getBackground(), navigationTextColor);
				ColorUtils.tint(caldroid.getRightArrowButton().getBackground(), navigationTextColor);
			}
		};

		// Setup listener
		caldroid.setCaldroidListener(listener);

		Bundle eventListArguments = new Bundle();
		// The list must not fetch on its own; this fragment pushes events into it through
		// setCalendarEvents.
		eventListArguments.putBoolean(CalendarEventListContentFragment.BUNDLE_LOAD_EVENTS, false);
		calendarEventListFragment = CalendarEventListContentFragment.newInstance(eventListArguments);

		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		t.replace(R.id.calendar_grid_calendarview, caldroid);
		t.replace(R.id.calendar_grid_event_list, calendarEventListFragment);
		// commitNow runs the transaction immediately instead of queuing it, so both children are
		// attached before onResume's results try to use them.
		t.commitNow();

		return rootView;
	}

	/**
	 * Numbers the events base+1, base+2 and so on in list order, so base 5 with three items gives
	 * 6, 7, 8. A null or empty list is left alone.
	 */
	public static void addOrder(List<CalendarEvent> lst, int base) {
		if (lst != null && lst.size() > 0) {
			int i = base + 1;
			for (CalendarEvent itm : lst) {
				itm.event_order = i;
				i++;
			}
		}
	}

	/**
	 * Returns 1000 plus the index of the first year-group category with this name. A name not
	 * found also gets 1000, the same as the first year group.
	 */
	public static int getCategoryOrder(MSAStore store, String name) {
		List<Category> lst = store.selectCategoryYearGroups();
		for (int i = 0; i < lst.size(); i++) {
			if (lst.get(i).category_name.equals(name))
				return 1000 + i;
		}
		return 1000;
	}

	/**
	 * Renumbers every category in select order: year groups from 1000 and the others from 2000.
	 * Two year groups and three others get 1000, 1001, 2000, 2001, 2002, and the method returns 5.
	 */
	public static int setCategoryOrder(MSAStore store) {
		List<Category> all = new ArrayList<>();
		List<Category> yg = store.selectCategoryYearGroups();
		int cnt = 1000;
		int i = 0;
		while (i < yg.size()) {
			yg.get(i).category_order = cnt;
			cnt++;
			i++;
		}
		all.addAll(yg);
		cnt = 2000;
		List<Category> oth = store.selectCategoryOthers();
		i = 0;
		while (i < oth.size()) {
			oth.get(i).category_order = cnt;
			cnt++;
			i++;
		}
		all.addAll(oth);

		store.updateCategories(all);
		return all.size();
	}


	/**
	 * Returns true only when every item was written. The stored events and joins are replaced in
	 * one transaction, so a failed write keeps the old ones. An id given twice keeps the order of
	 * its first copy, and only that copy gets categories and joins.
	 */
	public static boolean updateCalendarEvents(MSA2Database database, List<CalendarEvent> items) {
		MSAStore store = database.msa2Store();
		database.beginTransaction();
		store.deleteAllCalendarJoins();
		store.deleteAllCalendarEvents();
		int cnt = 0;
		try {
			// If the query returns null or throws, cnt stays 0 and addOrder numbers the events
			// from 1.
			Integer id = store.selectMaxOrderCalendarEvent();
			if (id != null)
				cnt = id;
		} catch (Exception ignore) {
		}

		addOrder(items, cnt);

		try {
			List<EventCategoryBind> lstBind = new ArrayList<>();
			for (CalendarEvent itm : items) {
				itm.getEventDate();
				itm.getStartDate();
				itm.getEndDate();
				CalendarEvent old = store.selectCalendarEventById(itm.id);
				boolean existing = old != null;
				if (!existing)
					store.insertCalendarEvent(itm);
				else {
					itm.event_order = old.event_order;  //keep old order value
					store.updateCalendarEvent(itm);
				}
				// Categories are matched by name, so an existing row's id is reused and only
				// unknown names are inserted. A category with no order takes 1000 plus its
				// year-group index, or 1000.
				if (!existing) {
					for (Category ct : itm.categories) {
						Category ctEx = store.selectCategoryByName(ct.category_name);
						if (ctEx == null)
							ct.id = (int) store.insertCategory(ct);
						else
							ct.id = ctEx.id; //use the one in db
						if (ct.category_order == null) {
							ct.category_order = getCategoryOrder(store, ct.category_name);
							store.updateCategory(ct);
						}
						boolean existsJoin = checkJoin(database, ct.id, itm.id);
						if (!existsJoin)
							lstBind.add(new EventCategoryBind(0, ct.id, itm.id));
					}
					// Joins are written once per event, and the list is cleared so the next event
					// starts with none.
					store.insertJoinCalendar(lstBind);
					lstBind.clear();
				}
			}
			database.setTransactionSuccessful();
			return true;
		} catch (Exception x) {
			Logger.logError("Laod news", x);
		} finally {
			database.endTransaction();
			// Runs after the transaction ends, whether or not the writes succeeded, so category
			// orders are rewritten on every call.
			setCategoryOrder(store);
		}
		return false;
	}

	public static boolean checkJoin(MSA2Database database, int categoryId, int eventId) {
		MSAStore store = database.msa2Store();
		int i = store.existJoinCalendar(categoryId, eventId);
		return i > 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without a school_id nothing is fetched and the grid and list are not refreshed.
		final Integer schoolId = getConfigValI("school_id");
		if (schoolId != null) {
			showProgress(true);
			AsyncTask<Void, Void, Reply> t = new AsyncTask<Void, Void, Reply>() {
				@Override
				protected Reply doInBackground(Void... voids) {
					try {
						DaoConfig config = new DaoConfig();
						config.getValS("LAST_UPDATE_CALENDAR", getDb());
						final Reply reply = getApi(getContext()).getSchoolCalendar(schoolId.toString(), AppDefinition.getInstance().getLanguage().getCode(), null, false);
						if (reply != null && reply.getStatus() && reply.mData != null) {
							// LAST_UPDATE_CALENDAR only moves forward when the database write
							// succeeded.
							if (CalendarEventGridContentFragment.updateCalendarEvents(MSA2Database.get(getActivity()), (ArrayList<CalendarEvent>) reply.mData))
								config.putValS("LAST_UPDATE_CALENDAR", reply.getLastUpdate(), getDb());
						}

						// Also reached when the reply is missing or unsuccessful, so previously
						// stored events are still shown. An exception skips it and returns null
						// instead.
						MSAStore store = MSA2Database.get(getActivity()).msa2Store();
						allEvents = (ArrayList<CalendarEvent>) store.selectCalendarEvent();
						return reply;
					} catch (Exception x) {
						Log.e(TAG, "Cannot load school calendar", x);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Reply reply) {
					// The fragment may have been detached while loading, in which case no UI work
					// is done.
					if (getActivity() != null) {
						showProgress(false);
						if (allEvents != null)
							applyFilteredEvents(filterCalendarEvents(allEvents, caldroid.getMonth() - 1, caldroid.getYear()));
						// The error dialog appears even when stored events were just shown.
						if (reply == null || !reply.getStatus() || reply.mData == null) {
							Utils.showMessageDialog(getActivity(), translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
						}
					}
				}
			};
			t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * items are the events overlapping the shown month. The list gets only those whose start date
	 * falls in that month, while the grid marks the covered days of every item.
	 */
	private void applyFilteredEvents(@NonNull List<CalendarEvent> items) {
		List<CalendarEvent> currentMonthItems = new ArrayList<>();
		Calendar cal = Calendar.getInstance();
		Calendar cal1 = Calendar.getInstance();
		int year = caldroid.getYear();
		int month = caldroid.getMonth() - 1;
		for (CalendarEvent itm : items) {
			cal1.setTime(itm.getStartDate());
			if (cal1.get(Calendar.YEAR) == year && cal1.get(Calendar.MONTH) == month)
				currentMonthItems.add(itm);
		}

		calendarEventListFragment.setCalendarEvents(currentMonthItems);
		calendarEventListFragment.scrollToCurrentDate();

		School sc = ((MainActivity) getActivity()).getSchool();
		ColorDrawable drawable = null;

		// Use the text colour for the date cells if the background colour is white
		if (sc.getCalendarBackgroundColor() == getResources().getColor(android.R.color.white)) {
			drawable = new ColorDrawable(sc.getCalendarTextColor());
		} else {
			drawable = new ColorDrawable(sc.getCalendarBackgroundColor());
		}

		// Get selected dates
		List<DateTime> selectedDateTimes = (List<DateTime>) caldroid.getCaldroidData().get("selectedDates");


		// Reset to the default.
		for (DateTime dt : selectedDateTimes) {
			// Clears the previous highlighting for each currently selected date before the
			// selection is reset, so days from an earlier month do not keep their colour.
			caldroid.clearBackgroundDrawableForDateTime(dt);
			caldroid.clearTextColorForDate(new Date(dt.getMilliseconds(TimeZone.getDefault())));
		}

		caldroid.clearSelectedDates();

		for (CalendarEvent itm : items) {
			cal = Calendar.getInstance();
			cal.setTime(itm.getStartDate());
			Calendar calEnd = Calendar.getInstance();
			calEnd.setTime(itm.getEndDate());
			// An all-day event marks every day from its start day to its end day: the 3rd to the
			// 5th marks the 3rd, 4th and 5th. A timed event marks only its start day, even from
			// the 3rd at 14:00 to the 5th at 10:00.
			if (itm.isAllDay) {
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);

				calEnd.set(Calendar.HOUR_OF_DAY, 23);
				calEnd.set(Calendar.MINUTE, 59);
				calEnd.set(Calendar.SECOND, 59);
				calEnd.set(Calendar.MILLISECOND, 0);
			} else {
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);

				calEnd.setTime(itm.getStartDate());
				calEnd.set(Calendar.HOUR_OF_DAY, 23);
				calEnd.set(Calendar.MINUTE, 59);
				calEnd.set(Calendar.SECOND, 59);
				calEnd.set(Calendar.MILLISECOND, 0);
			}

			// TODO we don't take account of events only for part of a day when looking at dates on the calendar.
			// If an event from 8am to 9am for example, we select the whole day.
			while (cal.compareTo(calEnd) <= 0) {
				Date dte = cal.getTime();
				// Below the drawable is being applied to the date cell.
				caldroid.setSelectedDate(dte);
				caldroid.setBackgroundDrawableForDate(drawable, dte);
				cal.add(Calendar.DATE, 1);
			}
		}

		// Cell colours and selections set above only appear after this redraw.
		caldroid.refreshView();
	}


	/**
	 * Keeps events that start in or before the month and end in or after it, which means any
	 * overlap. For March 2024 (month 2), 20 Feb to 2 Mar is kept and 1 Jan to 28 Feb is dropped.
	 * Events with unparseable dates are logged and skipped.
	 */
	private List<CalendarEvent> filterCalendarEvents(@NonNull List<CalendarEvent> items, int month, int year) {
		// Checked despite @NonNull because allEvents is passed in before it has been loaded.
		if (items == null) {
			return new ArrayList<CalendarEvent>();
		}

		List<CalendarEvent> currentMonthItems = new ArrayList<>();

		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		for (CalendarEvent itm : items) {
			try {
				start.setTime(eventDateParser.parse(itm.dateStart));
				end.setTime(eventDateParser.parse(itm.dateEnd));
				// Check that the current event is within the selected calendar month.
				if ( start.get(Calendar.YEAR) < year || (start.get(Calendar.YEAR) == year && start.get(Calendar.MONTH) <= month) ) {
					if ( end.get(Calendar.YEAR) > year || (end.get(Calendar.YEAR) == year && end.get(Calendar.MONTH) >= month) ) {
						currentMonthItems.add(itm);
					}
				}
			} catch (ParseException e) {
				Log.w(TAG, "Cannot parse date [" + itm.date + "]");
			}
		}

		return currentMonthItems;
	}


}
