/*
 * Parses server time strings strictly and reformats them, returning the input unchanged whenever
 * it does not match, so callers can show the result without checking it. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package product.clicklabs.jugnoo.driver.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date conversions for display.
 */
public class DateOperations {

    private static final String STANDARD_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DISPLAY_FORMAT = "dd MMM yyyy";

    /**
     * An ISO UTC time ending in Z ("2024-03-01T18:30:00.000Z", or without the milliseconds) as
     * local time in "yyyy-MM-dd HH:mm:ss"; any other string is returned as given.
     */
    public static String utcToLocalWithTZFallback(String utcTime) {
        if (utcTime == null || !(utcTime.endsWith("Z") || utcTime.endsWith("z"))) {
            return utcTime;
        }
        // The Z is stripped and the rest parsed in UTC; e.g. a time of T18:30:00Z becomes 00:00:00
        // of the next day in a UTC+5:30 device zone.
        String time = utcTime.substring(0, utcTime.length() - 1);
        // The millisecond pattern is tried first; because the match must cover the whole text, a
        // string without milliseconds fails it and falls through to the second pattern.
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss"}) {
            Date date = parseWhole(time, pattern, TimeZone.getTimeZone("UTC"));
            if (date != null) {
                SimpleDateFormat localFormat = new SimpleDateFormat(STANDARD_FORMAT, Locale.ENGLISH);
                localFormat.setTimeZone(TimeZone.getDefault());
                return localFormat.format(date);
            }
        }
        return utcTime;
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" time shown as e.g. "01 Mar 2024"; anything else is returned as
     * given.
     */
    public static String convertDateViaFormat(String dateTime) {
        // Parsed and then formatted in the device zone, so the calendar day is not shifted;
        // surrounding spaces are ignored and null is returned as null.
        Date date = dateTime == null ? null : parseWhole(dateTime.trim(), STANDARD_FORMAT, TimeZone.getDefault());
        return date == null ? dateTime : new SimpleDateFormat(DISPLAY_FORMAT, Locale.ENGLISH).format(date);
    }

    // The date only when the whole text matches the pattern.
    private static Date parseWhole(String text, String pattern, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(timeZone);
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // into the next year.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        // parse with a ParsePosition stops at the first unmatched character without error, so this
        // index check turns trailing text, such as an offset, into a failure.
        return date != null && position.getIndex() == text.length() ? date : null;
    }
}
