/*
 * Static helpers that convert between millisecond durations and clock text: compact m:ss or
 * h:mm:ss, zero-padded HH:mm:ss, HH:mm:ss.mmm, and parsing of mm:ss or HH:mm:ss text back into
 * milliseconds.
 */
package unnamed;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtils {

    /**
     * Truncates to whole seconds. Hours appear only when nonzero and are not padded; minutes and
     * seconds always have two digits. For example, 3725000 ms gives 1:02:05 and 65000 ms gives
     * 01:05.
     */
    public static String formatDuration(long duration) {
        String hms;
        long durationSeconds = duration / (1000);
        long seconds = durationSeconds % 60;
        long minutes = (durationSeconds / 60) % 60;
        long hours = durationSeconds / 3600;
        String second = seconds < 10 ? "0" + seconds : seconds + "";
        String minute = minutes < 10 ? "0" + minutes : minutes + "";
        String hour = hours + "";
        if (hours > 0) {
            hms = hour + ":" + minute + ":" + second;
        } else {
            hms = minute + ":" + second;
        }
        return hms;
    }

    /**
     * A duration in milliseconds given as text, formatted as above; other text is returned as is.
     */
    public static String formatDuration(String duration) {
        try {
            return formatDuration(Long.parseLong(duration));
        } catch (NumberFormatException e) {
            return duration;
        }
    }

    /**
     * Five-character input such as 03:15 is read as minutes and seconds by prefixing 00:, which
     * gives 195000 ms. Other input is parsed as HH:mm:ss. An empty or unparseable string yields 0,
     * and a null argument is caught by the outer handler and also yields 0. Because
     * SimpleDateFormat parses leniently by default, hours of 24 or more roll into the next day:
     * 25:00:00 gives 3600000 ms.
     */
    public static long parseTimeToMillis(String time) {
        long millisecond = 0;
        try {
            String strTime = "";
            if (time.length() == 5) {
                strTime = strTime + "00:";
                strTime = strTime + (time);
                Log.i("UtilFunctions", "[StringToMillisecond] time:" + strTime);
            } else {
                strTime = time;
            }
            Log.i("UtilFunctions", "[StringToMillisecond] time:" + strTime);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

            if (strTime.length() > 0) {
                try {
                    Date date = formatter.parse(strTime);
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTime(date);
                    long second = mCalendar.get(Calendar.SECOND);
                    long minute = mCalendar.get(Calendar.MINUTE);
                    long hour = mCalendar.get(Calendar.HOUR_OF_DAY);

                    millisecond = (hour * 60 * 60 * 1000) + (minute * 60 * 1000) + (second * 1000);
                    Log.i("UtilFunctions", "[StringToMillisecond] Date Hours" + (hour * 60 * 60 * 1000) + "\tMinute:" + (minute * 60 * 1000) + "\tSecond: " + (second * 1000));
                    Log.i("UtilFunctions", "[StringToMillisecond] millisecond:" + formatHms(millisecond));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return millisecond;
    }

    /**
     * Pads each field to two digits with String.format, and hours are not capped, so 3725000 gives
     * 01:02:05. It returns null only if formatting throws.
     */
    public static String formatHms(long milliSeconds) {
        String timeFormat = null;
        try {
            Log.i("UtilFunctions", "millissecondToString()" + milliSeconds);
            int second = (int) ((milliSeconds / 1000) % 60);
            int minute = (int) ((milliSeconds / 60000) % 60);
            int hour = (int) (milliSeconds / 3600000);

            timeFormat = String.format("%02d:%02d:%02d", hour, minute, second);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return timeFormat;
    }

    /**
     * Like formatHms, but appends milliseconds padded to three digits; 3725042 gives 01:02:05.042.
     */
    public static String formatWithMillis(long milliSeconds) {

        int hour = (int) (milliSeconds / (60 * 60 * 1000));
        int minute = (int) ((milliSeconds % (60 * 60 * 1000)) / (60 * 1000));
        int second = (int) ((milliSeconds % (60 * 1000)) / 1000);
        long millis = milliSeconds % (1000);

        String result = "";
        if (hour < 10) {
            result = result + "0" + hour;
        } else {
            result = result + hour;
        }

        if (minute < 10) {
            result = result + ":" + "0" + minute;
        } else {
            result = result + ":" + minute;
        }

        if (second < 10) {
            result = result + ":" + "0" + second;
        } else {
            result = result + ":" + second;
        }

        if (millis < 10) {
            result = result + "." + "00" + millis;
        } else if (millis < 100) {
            result = result + "." + "0" + millis;
        } else {
            result = result + "." + millis;
        }
        return result;
    }
}
