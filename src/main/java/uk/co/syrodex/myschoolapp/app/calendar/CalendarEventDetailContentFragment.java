/*
 * Shows one calendar event on a detail page and lets the user add it to the device calendar.
 * onCreate takes the event from saved state, or else from the arguments. onCreateView fills the
 * texts, shows a map only when maplink is TRUE, and wires the map, web-link and add buttons.
 * Adding goes through getWriteCalendarPermission: when WRITE_CALENDAR is already granted the click
 * inserts at once; otherwise the click starts the request, and onRequestPermissionsResult performs
 * the insert after a grant. addCalendarEventToUserCalendar turns the event's parsed dates into a
 * row for calendar 1 of the calendar provider.
 */
package uk.co.syrodex.myschoolapp.app.calendar;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import uk.co.syrodex.myschoolapp.app.FragmentExt3;
import uk.co.syrodex.myschoolapp.app.R;
import uk.co.syrodex.myschoolapp.app.ui.WebviewActivity;
import uk.co.syrodex.myschoolapp.app.util.DialogUtils;
import uk.co.syrodex.myschoolapp.app.util.ShareUtils;
import uk.co.syrodex.myschoolapp.app.util.Utils;

public class CalendarEventDetailContentFragment extends FragmentExt3 {

    private static final String TAG = CalendarEventDetailContentFragment.class.getSimpleName();
    /**
     * Key under which the event is read from the arguments and from the saved state.
     */
    public static final String BUNDLE_CALENDAR_EVENT = "calendar_event";
    /**
     * Request code that onRequestPermissionsResult matches before continuing the insert.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_CALENDAR = 1001;
    private ViewGroup rootView;

    /**
     * Null when neither bundle held an event; onCreateView then leaves the event views as inflated
     * and wires no buttons.
     */
    @Nullable
    private CalendarEvent calendarEvent;

    public static CalendarEventDetailContentFragment newInstance(Bundle arguments) {
        CalendarEventDetailContentFragment fragment = new CalendarEventDetailContentFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Saving the event lets onCreate restore it from state instead of from the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(BUNDLE_CALENDAR_EVENT, calendarEvent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            calendarEvent = savedInstanceState.getParcelable(BUNDLE_CALENDAR_EVENT);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                calendarEvent = bundle.getParcelable(BUNDLE_CALENDAR_EVENT);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_calendar_detail_content, container, false);

        ((TextView) rootView.findViewById(R.id.calendar_detail_add_text)).setText(translation.getAddToCalendar());
        ((TextView) rootView.findViewById(R.id.calendar_detail_open_in_map_text)).setText(translation.getOpenInMaps());
        ((TextView) rootView.findViewById(R.id.calendar_detail_open_in_web_text)).setText(translation.getOpen_web_link());

        if (calendarEvent != null) {

            // one app variant shows the time formatted by Utils.formatDateTR
            String packageName=getActivity().getApplicationContext().getPackageName();
            // Only the package name decides the time format; an empty name falls back to the raw
            // time text.
            if (!TextUtils.isEmpty (packageName)) {
                if (packageName.equals("uk.co.syrodex.hisar.app")) {
                    String reportTime = Utils.formatDateTR(calendarEvent);
                    ((TextView) rootView.findViewById(R.id.calendar_event_detail_time)).setText(reportTime);
                } else {
                    ((TextView) rootView.findViewById(R.id.calendar_event_detail_time)).setText(calendarEvent.time);
                }
            } else {

                ((TextView) rootView.findViewById(R.id.calendar_event_detail_time)).setText(calendarEvent.time);
            }

            ((TextView) rootView.findViewById(R.id.calendar_event_detail_title)).setText(calendarEvent.description);
            ((TextView) rootView.findViewById(R.id.calendar_event_detail_description)).setText(calendarEvent.detail);

            // Set up Google Map
            if (Boolean.TRUE.equals(calendarEvent.maplink)) {
                setupMap();
                // When ShareUtils.openGoogleMaps returns false, a warning dialog is shown instead.
                rootView.findViewById(R.id.calendar_detail_open_in_map).setOnClickListener(v -> {
                    if (!ShareUtils.openGoogleMaps(calendarEvent.location_lat, calendarEvent.location_long,
                            true, calendarEvent.description, getContext())) {
                        DialogUtils.showDialog(getContext(), R.string.dialog_warning, R.string.google_maps_not_installed);
                    }
                });
            } else {
                // A maplink of null or false hides both the map and its button.
                rootView.findViewById(R.id.google_map).setVisibility(View.GONE);
                rootView.findViewById(R.id.calendar_detail_open_in_map).setVisibility(View.GONE);
            }

            // Without the permission, getWriteCalendarPermission only starts the request and
            // returns false, so the insert then happens in onRequestPermissionsResult rather than
            // here.
            rootView.findViewById(R.id.calendar_detail_add).setOnClickListener(v -> {
                    if (getWriteCalendarPermission() && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_CALENDAR) ==
                            PackageManager.PERMISSION_GRANTED) {
                    addCalendarEventToUserCalendar(calendarEvent);
                }
            });

            // The web button is shown only for a non-empty link; a click opens WebviewActivity
            // with the link as webview_url and a null webview_content.
            if (!TextUtils.isEmpty(calendarEvent.web_link)) {
                this.rootView.findViewById(R.id.calendar_detail_open_in_web).setVisibility(View.VISIBLE);
                this.rootView.findViewById(R.id.calendar_detail_open_in_web).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(calendarEvent.web_link)) {

                            Intent i = new Intent(getActivity(), WebviewActivity.class);
                            i.putExtra("webview_url", calendarEvent.web_link);
                            i.putExtra("webview_content", (String) null);

                            startActivity(i);
                        }
                    }
                });
            } else {
                rootView.findViewById(R.id.calendar_detail_open_in_web).setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // grantResults is empty when the request is interrupted, hence the length check; the
        // permission is read again before inserting.
        if (requestCode == PERMISSIONS_REQUEST_WRITE_CALENDAR) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                addCalendarEventToUserCalendar(calendarEvent);
            }
        }
    }

    /**
     * Expects a SupportMapFragment with id google_map in the layout. The callback puts a titled
     * marker at the event's coordinates and moves the camera there at zoom 14; a null latitude or
     * longitude throws when unboxed.
     */
    private void setupMap() {
        ((SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.google_map)).getMapAsync(googleMap -> {

            LatLng eventLocation = new LatLng(calendarEvent.location_lat, calendarEvent.location_long);
            googleMap.addMarker(new MarkerOptions().position(eventLocation).title(calendarEvent.description));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(eventLocation, 14));

            googleMap.setOnMapLoadedCallback(() -> {
                Log.d(TAG, "Map loaded");
            });
        });
    }

    /**
     * Returns true only when WRITE_CALENDAR is already granted. Otherwise it shows the rationale
     * dialog, whose OK button sends the request, or requests directly, and in both cases returns
     * false; the answer arrives in onRequestPermissionsResult.
     */
    private boolean getWriteCalendarPermission() {
        // Request user permission to add event in the user's calendar
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_CALENDAR)) {
            DialogUtils.createDialog(getContext(), getString(R.string.permission_request_title), translation.getCalendarPermissionRejectedMessage(),
                translation.getOk(), (dialog, which) -> requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR, }, PERMISSIONS_REQUEST_WRITE_CALENDAR),
                null, null).show();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR, }, PERMISSIONS_REQUEST_WRITE_CALENDAR);
        }
        return false;
    }

    @RequiresPermission (Manifest.permission.WRITE_CALENDAR)
    private void addCalendarEventToUserCalendar(CalendarEvent calendarEvent) {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return ;
        }
        // The parsed start date wins over the dd/MM/yyyy event date. With neither available, an
        // error dialog is shown and nothing is inserted.
        Date startDate = (calendarEvent.getStartDate() != null) ? calendarEvent.getStartDate() : calendarEvent.getEventDate();
        Date endDate = calendarEvent.getEndDate() != null ? calendarEvent.getEndDate() : null;
        if (startDate == null) {
            DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
            return;
        }

        if (endDate == null) {
            // If the end date of the event is not present we let the event end 1 hour from the start date.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            // Calendar.add carries past midnight, so a start of 23:30 gets an end of 00:30 on the
            // next day.
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            endDate = calendar.getTime();
        }
        try {
            ContentResolver cr = getActivity().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, CALENDAR_ID_LOCAL_INSTANCE);
            if (calendarEvent.isAllDay) {
                // The provider keeps all-day events at UTC midnights, so the event's local days
                // are moved there: from the first day's midnight to the midnight after the last day.
                long day = 24 * 60 * 60 * 1000L;
                // Example with a device zone two hours ahead of UTC: local midnight is 22:00 UTC
                // the day before, adding the 2 h offset gives 00:00 UTC, and the division by day
                // keeps it there.
                startDate = new Date((startDate.getTime() + TimeZone.getDefault().getOffset(startDate.getTime())) / day * day);
                // Example with the same zone: an end of 17:00 local is 15:00 UTC, plus the offset
                // gives 17:00 UTC, and adding day − 1 before dividing rounds it up to the next UTC
                // midnight; an end already at local midnight stays put.
                endDate = new Date((endDate.getTime() + TimeZone.getDefault().getOffset(endDate.getTime()) + day - 1) / day * day);
            }
            values.put(CalendarContract.Events.DTSTART, startDate.getTime());
            values.put(CalendarContract.Events.DTEND, endDate.getTime());
            values.put(CalendarContract.Events.ALL_DAY, calendarEvent.isAllDay ? 1 : 0);   // 0 for false, 1 for true
            values.put(CalendarContract.Events.TITLE, calendarEvent.description);
            // Both zones are the device default, the same zone the SimpleDateFormat parses in
            // CalendarEvent use; an all-day event's are UTC.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, calendarEvent.isAllDay ? "UTC" : TimeZone.getDefault().getID());
            values.put(CalendarContract.Events.EVENT_END_TIMEZONE, calendarEvent.isAllDay ? "UTC" : TimeZone.getDefault().getID());
            // The returned row URI is not checked; the success dialog follows any insert that does
            // not throw.
            cr.insert(CalendarContract.Events.CONTENT_URI, values);

            DialogUtils.showDialog(getContext(), translation.getSuccess(), translation.getCalendarSuccessMessage(), translation.getOk(), null);
        } catch (Exception exc) {
            Log.e(TAG, "Unexpected error when adding calendar event", exc);
            DialogUtils.showDialog(getContext(), translation.getErrorAlert(), translation.getErrorAlertMessage(), translation.getOk(), null);
        }
    }

    /**
     * Looks for a row in calendar 1 with the same title, start and end in milliseconds that is not
     * marked deleted. It returns whether the cursor has a first row (false for a null cursor) and
     * closes the cursor in every case.
     */
    @RequiresPermission (Manifest.permission.READ_CALENDAR)
    private boolean checkCalendarEventExists(Date calendarStart, Date calendarEnd, String calendarTitle) throws SecurityException {
        ContentResolver cr = getActivity().getContentResolver();
        Uri contentUri = CalendarContract.Events.CONTENT_URI;
        String selection =
                Events.CALENDAR_ID + " = ? AND " +
                        Events.TITLE + " = ? AND " +
                        Events.DTSTART + " = ? AND " +
                        Events.DTEND + " = ? AND (" +
                        Events.DELETED + " != 1)";

        // The values follow the order of the ? placeholders in the selection.
        String[] selectionArgs = new String[]{String.valueOf(CALENDAR_ID_LOCAL_INSTANCE), calendarTitle, String.valueOf(calendarStart.getTime()),
                String.valueOf(calendarEnd.getTime())};

        Cursor cursor = null;
        try {
            cursor = cr.query(contentUri, CALENDAR_EVENT_PROJECTION, selection, selectionArgs, null);
            return cursor != null && cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static final String[] CALENDAR_EVENT_PROJECTION = new String[]{Events.CALENDAR_ID, Events.TITLE, Events.DTSTART,
            Events.DTEND,};
    private static final int CALENDAR_ID_LOCAL_INSTANCE = 1; // Calendar must exist, otherwise, hit <com.android.providers.contacts.CalendarProvider>
}
