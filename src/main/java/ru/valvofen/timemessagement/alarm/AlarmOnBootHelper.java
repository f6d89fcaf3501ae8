/*
 * Lazily created single shared scheduler that posts the same AlarmReceiver alarm as
 * AlarmHelper.setAlarm(ModelTask). init must run before setAlarm, because setAlarm reads the
 * context and AlarmManager that init stores. Until then both fields are null.
 */
package ru.valvofen.timemessagement.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ru.valvofen.timemessagement.model.ModelTask;

public class AlarmOnBootHelper {

        private Context context;
        private AlarmManager alarmManager;
        private static AlarmOnBootHelper instance;

    public static AlarmOnBootHelper getInstance(){
        if (instance==null)instance=new AlarmOnBootHelper();
        return instance;
    }

    /**
     * Each call replaces the stored context. The AlarmManager is taken from the application
     * context, so it does not depend on the caller's lifetime.
     */
    public  void init (Context context){
        this.context=context;
        this.alarmManager =(AlarmManager)context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

    }

    public void setAlarm(ModelTask task) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("sender", task.getSender());
        intent.putExtra("rowID", task.getLongUUID());
        intent.putExtra("title", task.getTitle());
        // Same request code scheme as AlarmHelper, so alarms set here and there for one task
        // replace each other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), (int) task.getLongUUID(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, task.getDate(), pendingIntent);
    }
}
