/*
 * Static helpers that turn raw numbers into display text for dates, file sizes and durations.
 */
package com.hd.mxvideo.player.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FormatUtils {
    private static String twoDigits(int n) {
        return (n < 10) ? "0" + n : n + "";
    }

    /**
     * Uses the device's default time zone through Calendar. Each call builds a new formatter, so
     * no SimpleDateFormat is shared between threads.
     */
    public static String formatDate(long date) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyy HH:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return formatter.format(calendar.getTime());
    }

    /**
     * The exponent picks the unit. With si false, 1536 gives exp 1, prefix K and 1536/1024, which
     * prints "1.5 KB". With si true, the units step by 1000 and the kilo prefix is lowercase.
     */
    public static String formatFileSize(long size, boolean si) {
        int unit = si ? 1000 : 1024;

        if (size < unit)
            return size + " B";
        else {
            int exp = (int) (Math.log(size) / Math.log(unit));
            String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + "";
            return String.format(Locale.US, "%.1f %sB", size / Math.pow(unit, exp), pre);
        }

    }

    /**
     * Takes milliseconds as text: "45000" gives "45s", "125000" gives "02:05", and "3725000" gives
     * "01:02:05". Null gives an empty string, and non-numeric text makes parseLong throw
     * NumberFormatException.
     */
    public static String formatDuration(String duration) {
        if (duration == null)
            return "";

        String durationString;
        long durationLong = Long.parseLong(duration.trim());
        long seconds = durationLong / 1000;

        if (seconds <= 59) {
            durationString = twoDigits((int)seconds) + "s";
        } else {
            long minutes = seconds / 60;
            long hours;
            if (minutes <= 59) {
                durationString = twoDigits((int)minutes) + ":" + twoDigits((int)(seconds % 60));
            } else {
                hours = minutes / 60;
                minutes = minutes % 60;
                durationString = twoDigits((int)hours) + ":" + twoDigits((int)minutes) + ":" + twoDigits((int)(seconds % 60));
            }
        }
        return durationString;
    }
}
