/*
 * Runs on each repeating check broadcast. It reads the saved username from shared preferences and
 * loads that user's tasks from the pre-inbox table through DBHelper. It then sets an alarm for
 * each loaded task through the shared AlarmOnBootHelper instance.
 */
package ru.valvofen.timemessagement.servselect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import ru.valvofen.timemessagement.alarm.AlarmOnBootHelper;
import ru.valvofen.timemessagement.database.DBHelper;
import ru.valvofen.timemessagement.model.ModelTask;

public class OnCheckReceiver extends BroadcastReceiver {
    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_USERNAME = "my_username";
    private SharedPreferences mSettings;

    private String mUsername;

    @Override
    public void onReceive(Context context, Intent intent) {
        mSettings = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // Falls back to an empty string when no username has been saved, and that value is still
        // passed to the query below.
        mUsername = mSettings.getString(APP_PREFERENCES_USERNAME, "");

        DBHelper dbHelper = new DBHelper(context);
        // The singleton is given the receiver's context before it is fetched and used to set
        // alarms.
        AlarmOnBootHelper.getInstance().init(context);
        AlarmOnBootHelper alarmHelper = AlarmOnBootHelper.getInstance();

        List<ModelTask> taskList = new ArrayList<ModelTask>();
        //загружаем все задачи с preInbox
            taskList.addAll(dbHelper.getAllTaskFromPreinbox(mUsername));

        //ставим напоминание для каждой задачи
        for(ModelTask task : taskList){
            // An empty list sets no alarms.
            alarmHelper.setAlarm(task);
        }
    }
}
