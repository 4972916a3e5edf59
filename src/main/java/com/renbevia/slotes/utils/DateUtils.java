/*
 * Turns Unix-second timestamps into display strings. setDataTime takes its date pattern from the
 * app config and its time pattern from the current 12/24-hour setting. It formats both in the
 * device's default zone and stores the results in two static fields. The getters return those
 * fields until the next setDataTime call, and return empty strings before the first one. getDate
 * shares no state with the rest: it shifts the moment by the zone offset and formats it with a
 * fixed pattern.
 */
package com.renbevia.slotes.utils;

import com.renbevia.slotes.controllers.DataController;
import com.renbevia.slotes.entities.FormatTypes;
import com.renbevia.slotes.entities.settings.AppSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    /**
     * All callers share these two strings. Each setDataTime call overwrites both, so a getter
     * always reflects the most recent call.
     */
    private static String formattedDateFull = "";
    private static String formattedTime = "";

    /**
     * Takes a Unix time in seconds: 1500000000 becomes 1500000000000 ms before formatting.
     */
    public static void setDataTime(long seconds) {
        String date24Format;
        String date12Format;
        SimpleDateFormat formatDate;
        SimpleDateFormat formatTime;

        Date date = new Date(seconds * 1000L);

        date24Format = DataController.getInstance().getAppConfig().getMain().getDateFormat24Hour();
        date12Format = DataController.getInstance().getAppConfig().getMain().getDateFormat12Hour();

        // Any format type other than HOURS24 takes the 12-hour branch. For example, 15:05 is
        // rendered with "h:mm a" as 3:05 PM in an English locale.
        if (AppSettings.getInstance().getCurrentFormatType() == FormatTypes.HOURS24) {
            formatDate = new SimpleDateFormat(date24Format);
            formatTime = new SimpleDateFormat("HH:mm");
        } else {
            formatDate = new SimpleDateFormat(date12Format);
            formatTime = new SimpleDateFormat("h:mm a");
        }

        formatDate.setTimeZone(TimeZone.getDefault());
        formatTime.setTimeZone(TimeZone.getDefault());

        // Both strings are formatted from the same Date, so the date and time parts always
        // describe the same moment.
        formattedDateFull = formatDate.format(date);
        formattedTime = formatTime.format(date);
    }

    public static String getFormattedDateFull() {
        return formattedDateFull;
    }

    public static String getFormattedTime() {
        return formattedTime;
    }

    /**
     * Input must be a decimal seconds string, or parseLong throws NumberFormatException.
     * Subtracting the zone's offset at that moment (14400000 ms for UTC+4, daylight saving
     * included) makes the default-zone output show the UTC wall clock.
     */
    public static String getDate(final String seconds) {

        Calendar mCalendar = Calendar.getInstance();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        long timestamp = Long.parseLong(seconds) * 1000;
        int offset = mTimeZone.getOffset(timestamp);

        Date netDate = new Date(timestamp - offset);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyy HH:mm");
        return sdf.format(netDate);
    }

}
