/*
 * Schedules a repeating broadcast to OnCheckReceiver through AlarmManager. Creating the manager
 * schedules the alarm at once, because the constructor calls setCheckReminder.
 */
package ru.valvofen.timemessagement.servselect;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class CheckReminderManager {

    private AlarmManager myAlarmManager;
    private int rc;
    private Context context;

    public CheckReminderManager(Context context){
        this.context = context;
        setCheckReminder();
    }

    //Установка напоминания на загрузку задач каждые 7 минут
    public void setCheckReminder(){
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, OnCheckReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        // The first trigger is the current time, so it fires right away; 420000 ms is 7 × 60 ×
        // 1000, the seven minutes in the comment above.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 420000, pi);
    }
}
