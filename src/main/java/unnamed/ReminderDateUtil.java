/*
 * Static date helpers for the reminder alarms. They produce the current time as "yyyy-MM-dd
 * HH:mm:ss", convert between time and date formats, parse strings, and count whole days between
 * two dates. getReminderDaysToShow chains them: it cuts the saved last launch time and the current
 * time down to dates, then counts the days between them. The conversion and parsing helpers catch
 * their own failures and return null.
 */
package unnamed;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class ReminderDateUtil {

    private static String logTag = "ReminderUtil";
    /**
     * Uses the same pattern as the input of formatDateToDots, so getCurrentDateTime output can be
     * passed straight to it.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /*
        Current Date & Time
     */
    public static String getCurrentDateTime() {
        Date currentDate = new Date();
        return dateTimeFormat.format(currentDate);
    }

    /*
      params -> time in HH:MM 24 hour format
      Return 12 hour  String Formatted output
    */
    public static String convertTo12Hour(String time) {
        // Reads a 24-hour "HH:mm" string and writes "h:mm a"; for example, "14:05" becomes "2:05
        // PM" in a locale whose marker is PM. Unparsable input returns null.
        String formattedTime = null;
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat parseFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        try {
            Date date = displayFormat.parse(time);
            formattedTime = parseFormat.format(date);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return formattedTime;
    }

    /*
         format  date to MM.dd.yyyy formal
     */
    public static String formatDateToDots(String date) {

        // Keeps only the date part of a "yyyy-MM-dd HH:mm:ss" string. Null or mismatched input is
        // caught and gives null.
        String formattedDate = null;
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat output = new SimpleDateFormat("MM.dd.yyyy", Locale.getDefault());
        try {
            Date reminderDate = input.parse(date);
            formattedDate = output.format(reminderDate);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /*
        Parse String to Date
     */
    public static Date parseDate(String date, String dateformat) {

        Log.i(logTag, "date for parse :" + date + " format :" + dateformat);

        // A null string returns null before any parse is tried. A bad format or text is caught
        // below and also gives null.
        if (date == null) {
            return null;
        }
        try {
            SimpleDateFormat simpledateformat = new SimpleDateFormat(dateformat, Locale.getDefault());
            Date stringDate = simpledateformat.parse(date);
            Log.i(logTag, "Date :" + stringDate);
            return stringDate;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
        find Difference between from Date and To Date
     */
    public static long daysBetween(Date fromDate, Date toDate) {
        // Gives the absolute count of whole days with the remainder dropped, so argument order
        // doesn't matter. Local clock time is compared, so a daylight-saving change doesn't alter
        // the count. For example, 71 hours gives 2. A null argument is caught and gives 0.
        long num_days = 0;
        try {
            Log.e(logTag, "From Date : " + fromDate + "\nTo Date : " + toDate);
            TimeZone zone = TimeZone.getDefault();
            long diff = (toDate.getTime() + zone.getOffset(toDate.getTime()))
                    - (fromDate.getTime() + zone.getOffset(fromDate.getTime()));
            num_days = Math.abs(TimeUnit.MILLISECONDS.toDays(diff));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return num_days;
    }

    /**
     * Formatting to "MM.dd.yyyy" and parsing back puts both dates at local midnight, so calendar
     * days are counted rather than 24-hour spans. Example: a last launch late one evening and a
     * check early on the morning three dates later gives 3, even though fewer than 72 hours
     * passed.
     */
    public static long getReminderDaysToShow(int code) {
        String savedDate = SessionManager.getInstance().getLastLaunchTime();
        String todayDate = ReminderDateUtil.getCurrentDateTime();
        // A null or empty saved launch time gives 0.
        if (savedDate != null && !savedDate.equals("")) {
            String formattedSavedDate = ReminderDateUtil.formatDateToDots(savedDate);
            String formattodayDate = ReminderDateUtil.formatDateToDots(todayDate);
            Date fromdate = ReminderDateUtil.parseDate(formattedSavedDate, "MM.dd.yyyy");
            Date toDate = ReminderDateUtil.parseDate(formattodayDate, "MM.dd.yyyy");
            Log.i(logTag, "from : " + fromdate + " to : " + toDate);
            if (fromdate != null && toDate != null) {
                long diff_days = ReminderDateUtil.daysBetween(fromdate, toDate);
                Log.i(logTag, "difference count :" + diff_days);
                // Only code 333 can return a nonzero count, and only once three or more days have
                // passed; one or two days give 0.
                if (code == 333) {
                    if (diff_days >= 3) {
                        Log.i(logTag, "Show " + diff_days + " Day Notification");
                        return diff_days;
                    } else {
                        Log.i(logTag, "Hide 3 Day Notification");
                        return 0;
                    }
                }
                else {
                    Log.i(logTag, "Hide  Notification 1");
                    return 0;
                }

            } else {
                Log.i(logTag, "Hide  Notification 2");
                return 0;
            }
        } else {
            Log.i(logTag, "Hide  Notification 3");
            return 0;
        }

    }

}
