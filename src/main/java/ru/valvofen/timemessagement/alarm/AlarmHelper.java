/*
 * Schedules a one-shot alarm that wakes the device and sends a broadcast to AlarmReceiver with
 * sender, title and row id extras. Both setAlarm overloads build the same intent. The row id, cast
 * to int, becomes the PendingIntent request code, so scheduling the same id again updates the
 * extras and replaces the earlier alarm instead of adding a second one.
 */
package ru.valvofen.timemessagement.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ru.valvofen.timemessagement.model.ModelTask;

public class AlarmHelper {
    private Context context;
    private AlarmManager alarmManager;
    private static AlarmHelper instance;


    public AlarmHelper(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void setAlarm(long rowId, String sender, String title, long time) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("sender", sender);
        intent.putExtra("title", title);
        intent.putExtra("rowID", rowId);
        // The int cast keeps only the low 32 bits, so ids 1 and 4294967297 share request code 1
        // and one alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), (int) rowId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // time is wall-clock milliseconds since the epoch, as RTC_WAKEUP expects.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);

    }

    /**
     * Uses the task's long UUID as the row id and its date as the fire time, exactly as the
     * overload above does.
     */
    public void setAlarm(ModelTask task) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("sender", task.getSender());
        intent.putExtra("rowID", task.getLongUUID());
        intent.putExtra("title", task.getTitle());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), (int) task.getLongUUID(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, task.getDate(), pendingIntent);
    }

}
