/*
 * Schedules a repeating broadcast to OnSelectReceiver through AlarmManager. The constructor calls
 * setSelectReminder, so the alarm is set as soon as the manager is created.
 */
package ru.valvofen.timemessagement.servselect;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class SelectReminderManager {

    private AlarmManager myAlarmManager;
    private int rc;
    private Context context;

    public SelectReminderManager(Context context){
        this.context = context;
        setSelectReminder();
    }

    //Установка напоминания каждые 15 минут
    public void setSelectReminder(){
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, OnSelectReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        // Starts at the current time; 900000 ms is 15 × 60 × 1000, the fifteen minutes in the
        // comment above.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 900000, pi);
    }
}
