/*
 * readCalendarEvent queries the provider's events for their titles and start times in start order.
 * It formats each start as a day in the device's default time zone and publishes those days
 * through the static startDates list, which it replaces rather than clears. Callers read the
 * returned titles and startDates together as parallel lists.
 */
package com.elnobex.phetam.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the events of the device's calendars.
 */
public class Utils {

    /** Start day of each event read by the last readCalendarEvent call, as "yyyy-MM-dd". */
    public static ArrayList<String> startDates = new ArrayList<String>();

    /**
     * Reads every event of the device's calendars and returns their titles. startDates gets the start
     * day of each event, in the same order. With no calendar provider, or no permission to read it, both
     * lists come back empty.
     */
    public static ArrayList<String> readCalendarEvent(Context context) {
        ArrayList<String> nameOfEvent = new ArrayList<String>();
        ArrayList<String> dates = new ArrayList<String>();
        // Locale.US keeps the digits ASCII whatever the device language.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[] { CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART },
                    null, null, CalendarContract.Events.DTSTART + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    nameOfEvent.add(cursor.getString(0));
                    // DTSTART holds milliseconds since the epoch, which Date takes directly.
                    dates.add(dayFormat.format(new Date(cursor.getLong(1))));
                }
            }
        } catch (Exception e) {
            // A SecurityException from a missing calendar permission lands here; events read
            // before a failure stay in both lists.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Assigned as a whole after reading, so lists handed out by earlier calls keep their
        // contents.
        startDates = dates;
        return nameOfEvent;
    }
}
