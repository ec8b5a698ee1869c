/*
 * Sets and cancels wall-clock wake-up alarms through AlarmManager that broadcast to AlarmReceiver
 * with an int "code" extra. Each alarm's PendingIntent uses that same code as its request code.
 * Every scheduling path cancels that PendingIntent before setting a new time, so each code holds
 * at most one pending alarm. Times are built from the reminder time saved in SessionManager in
 * "h:mm a" form, applied to today or a later day. A time already past is moved forward by one, two
 * or three days depending on the method. scheduleBootNotification rebuilds the code-333 alarm from
 * the last launch time and picks the method by the day count from ReminderDateUtil.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.reminder.broadcastreceiver.AlarmReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NotificationScheduler {

    /**
     * Used to build the intents and to look up AlarmManager, so it must stay valid while
     * scheduling.
     */
    Context context;
    private String logTag = "LocalNotificationMan_Alarm";

    public NotificationScheduler(Context context) {
        this.context = context;
    }

      /**
       * Always uses code 333 and moves the given Calendar itself, so the caller's object is
       * changed.
       */
      public void scheduleReminder(Calendar calendar3Day ) {
        Log.i(logTag, "****Selected Time*** :-" + "\ncalendar3Day : ");
        Intent intent3Day = new Intent(context, AlarmReceiver.class);
        // With FLAG_UPDATE_CURRENT, the same request code and matching intent yield the existing
        // PendingIntent with its extras refreshed, which lets cancelAlarm remove the earlier
        // alarm.
        PendingIntent pendingIntent3Day = PendingIntent.getBroadcast(context, 333, intent3Day.putExtra("code", 333), PendingIntent.FLAG_UPDATE_CURRENT);
        long selected3DayTimeInMillis = calendar3Day.getTimeInMillis();
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // A past time is shifted once by three days. For example, 9:00 today checked at 10:00
        // becomes 9:00 three days later.
        if (selected3DayTimeInMillis < currentTimeMillis) {
            Log.e("NotificationHelper", "Inside If");
            Log.e("NotificationHelper ", "Date Before :" + calendar3Day.getTime());
            calendar3Day.add(Calendar.DATE, 3);
            Log.e("NotificationHelper ", "Date After :" + calendar3Day.getTime());
        }
        // When reminders are off, the old alarm is cancelled and nothing new is set.
        boolean isRemiderSet = SessionManager.getInstance().isReminderEnabled();
        if (isRemiderSet) {
            cancelAlarm(pendingIntent3Day);
            setAlarm(calendar3Day.getTimeInMillis(), pendingIntent3Day);
            Log.e("NotificationHelper", "Inside If");
            Log.i(logTag, "Alarm SuccessFully Set" + "\ncalendar3Day : " + calendar3Day.getTime());
        } else {
            cancelAlarm(pendingIntent3Day);
            Log.i(logTag, "Alarm Cancel SuccessFully" + "\ncalendar3Day : " + calendar3Day.getTime());
        }

    }

    /**
     * Builds the next alarm time from the saved reminder time, using tomorrow when addDay is set
     * and today otherwise. Example: reminder "8:30 PM" with addDay false, called at 21:00, gives
     * 20:30 today, which scheduleAlarm moves to 20:30 tomorrow.
     */
    public void scheduleNextNotification(int type,boolean addDay) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        Date time = null;
        Calendar timeCalendar = null;
        Calendar selectedCalendar = Calendar.getInstance();
        try {
            // Parsing uses the device locale, so the AM/PM marker in the saved string must match
            // it. A ParseException is printed and nothing is scheduled.
            time = timeFormat.parse(SessionManager.getInstance().getReminderTime());
            Log.i(logTag, "scheduleNextNotification -> date: " + time.toString());
            timeCalendar = Calendar.getInstance();
            timeCalendar.setTime(time);
            if(addDay)
                selectedCalendar.add(Calendar.DATE, 1);
            // Only hour and minute come from the parsed time, whose date part is the epoch day.
            // Seconds are zeroed, while milliseconds keep the current value.
            selectedCalendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
            selectedCalendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
            selectedCalendar.set(Calendar.SECOND, 0);
            scheduleAlarm(selectedCalendar,type);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves a past time forward by one day, then replaces any alarm for this type.
     */
    void scheduleAlarm(Calendar calendar3Day,int type) {
        Log.i(logTag, "New Scheduled Calendar : "+calendar3Day.getTime());
        Intent notificationIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, notificationIntent.putExtra("code", type), PendingIntent.FLAG_UPDATE_CURRENT);
        long selected3DayTimeInMillis = calendar3Day.getTimeInMillis();
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        if (selected3DayTimeInMillis < currentTimeMillis) {
            Log.e("NotificationHelper", "Inside If");
            calendar3Day.add(Calendar.DATE, 1);
        }
        cancelAlarm(pendingIntent);
        setAlarm(calendar3Day.getTimeInMillis(), pendingIntent);
        Log.i(logTag, "Alarm SuccessFully Set");
    }

    /**
     * Works like scheduleAlarm, except that a past time moves forward two days.
     */
    void scheduleAlarmAfterTwoDays(Calendar calendar3Day,int type) {
        Log.i(logTag, "New Scheduled Calendar : "+calendar3Day.getTime());
        Intent notificationIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, notificationIntent.putExtra("code", type), PendingIntent.FLAG_UPDATE_CURRENT);
        long selected3DayTimeInMillis = calendar3Day.getTimeInMillis();
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        if (selected3DayTimeInMillis < currentTimeMillis) {
            Log.e("NotificationHelper", "Inside If");
            calendar3Day.add(Calendar.DATE, 2);
        }
        cancelAlarm(pendingIntent);
        setAlarm(calendar3Day.getTimeInMillis(), pendingIntent);
        Log.i(logTag, "Alarm SuccessFully Set");

    }

    void setAlarm(
            long timeInMillis,
            PendingIntent intent
    ) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // On API 19 and later a one-shot exact alarm is set, which the system does not repeat.
        // Below 19 a daily repeating alarm starting at that time is used.
        if (Build.VERSION.SDK_INT >= 19) {
            am.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, intent);
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, AlarmManager.INTERVAL_DAY, intent);
        }
    }

    void cancelAlarm(PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // getSystemService can return null, and then there is nothing to cancel.
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Only code 333 is handled; any other code does nothing.
     */
    public void scheduleBootNotification(int code) {
        Log.i(logTag,"Schedule Boot Notification");
        Date time = null;
        Calendar timeCalendar = null;
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a",Locale.getDefault());
        if (code == 333) {
            Calendar calendar3Day = Calendar.getInstance();
            String dateTime3Day = "";
            String savedDate = SessionManager.getInstance().getLastLaunchTime();
            // An empty saved launch time skips the day count and schedules the alarm for today at
            // the reminder time.
            if (!savedDate.equals("")) {
                try {
                    // The dotted launch date plus the reminder time is parsed only to read hour
                    // and minute. If the saved date does not parse, parseDate returns null and
                    // setTime throws, which the catch below swallows, so nothing is scheduled.
                    dateTime3Day = ReminderDateUtil.formatDateToDots(savedDate) + " " + SessionManager.getInstance().getReminderTime();
                    Date date = ReminderDateUtil.parseDate(dateTime3Day, "MM.dd.yyyy h:mm a");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar3Day.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                    calendar3Day.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
                    calendar3Day.set(Calendar.SECOND, 0);
                    Log.i(logTag, "calendar3Day :-Hours : " + calendar3Day.get(Calendar.HOUR_OF_DAY) + "  Minutes : " + calendar3Day.get(Calendar.MINUTE) + " Date :" + calendar3Day.get(Calendar.DAY_OF_MONTH));
                    // getReminderDaysToShow(333) returns either zero or a count of three or more
                    // days. Example: a last launch four days ago gives 4 and uses scheduleAlarm,
                    // while two days ago gives 0 and falls to scheduleReminder.
                    long days_3DayDiff = ReminderDateUtil.getReminderDaysToShow(333);
                    if (days_3DayDiff >= 2) {
                        // Unlike scheduleReminder, scheduleAlarm and scheduleAlarmAfterTwoDays set
                        // the alarm without checking whether reminders are enabled.
                        scheduleAlarm(calendar3Day,code);
                    }
                    else if(ReminderDateUtil.getReminderDaysToShow(333) >=1)
                    {
                        scheduleAlarmAfterTwoDays(calendar3Day,code);
                    }
                    else {
                        scheduleReminder(calendar3Day);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else
            {
                try {
                    time = timeFormat.parse(SessionManager.getInstance().getReminderTime());
                    timeCalendar = Calendar.getInstance();
                    timeCalendar.setTime(time);
                    calendar3Day.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
                    calendar3Day.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
                    calendar3Day.set(Calendar.SECOND, 0);
                    Log.i(logTag, "calendar3Day :-Hours : " + calendar3Day.get(Calendar.HOUR_OF_DAY) + "  Minutes : " + calendar3Day.get(Calendar.MINUTE) + " Date :" + calendar3Day.get(Calendar.DAY_OF_MONTH));
                    scheduleReminder(calendar3Day);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
