/*
 * Reschedules alarms for every pending task and restarts the periodic reminders. It reads the
 * stored username from the mysettings preferences and loads that user's tasks from preinbox. Each
 * task is scheduled through AlarmOnBootHelper. Since AlarmHelper uses the same request-code
 * scheme, a task that already has an alarm gets it replaced, not duplicated.
 */
package ru.valvofen.timemessagement.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import ru.valvofen.timemessagement.database.DBHelper;
import ru.valvofen.timemessagement.model.ModelTask;
import ru.valvofen.timemessagement.servselect.CheckReminderManager;
import ru.valvofen.timemessagement.servselect.SelectReminderManager;

public class AlarmSetter extends BroadcastReceiver {
    private SharedPreferences mSettings;
    private String mUsername;
    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_USERNAME = "my_username";

    @Override
    public void onReceive(Context context, Intent intent)  {


        DBHelper dbHelper = new DBHelper(context);
        mSettings = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // With no saved username, "" is passed to the preinbox query.
        mUsername = mSettings.getString(APP_PREFERENCES_USERNAME, "");

        // init has to run before any setAlarm call below, because setAlarm uses the context and
        // AlarmManager it stores.
        AlarmOnBootHelper.getInstance().init(context);
        AlarmOnBootHelper alarm = AlarmOnBootHelper.getInstance();
        List<ModelTask> models = new ArrayList<>();


        // Only tasks still in preinbox are rescheduled. Rows already moved to inbox need no alarm.
        models.addAll(dbHelper.getAllTaskFromPreinbox(mUsername));

        for (ModelTask task: models){
            alarm.setAlarm(task);
        }

        // Each constructor sets its repeating alarm again.
        new SelectReminderManager(context);
        new CheckReminderManager(context);




    }
}
