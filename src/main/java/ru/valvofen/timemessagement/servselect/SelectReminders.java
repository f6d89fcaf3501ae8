/*
 * Works in two steps. selectReminders reads the stored credentials and posts them on an AsyncTask,
 * and its onPostExecute passes the reply to saveReminders on the main thread. Each parsed message
 * becomes a ModelTask that is stored and then given an alarm. No state is kept between calls.
 */
package ru.valvofen.timemessagement.servselect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.valvofen.timemessagement.RegistrationActivity;
import ru.valvofen.timemessagement.alarm.AlarmHelper;
import ru.valvofen.timemessagement.database.DBHelper;
import ru.valvofen.timemessagement.model.ModelTask;

/**
 * Fetches from the server the messages addressed to the saved user, keeps each back in the
 * preinbox and sets its alarm for the delivery time.
 */
public class SelectReminders {
    /**
     * The same file name and username key that FriendlistActivity reads, so both see one stored
     * user.
     */
    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_USERNAME = "my_username";
    public static final String APP_PREFERENCES_PASSWORD = "my_password";

    public void selectReminders(Context context) {
        // The background task and the later saving use only this application context, which
        // outlives the component that called in.
        final Context appContext = context.getApplicationContext();
        SharedPreferences mSettings = appContext.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        final HashMap<String, String> postDataParams = new HashMap<String, String>();
        // Missing credentials are sent as empty strings instead of being left out.
        postDataParams.put("username", mSettings.getString(APP_PREFERENCES_USERNAME, ""));
        postDataParams.put("password", mSettings.getString(APP_PREFERENCES_PASSWORD, ""));

        class SendPostReqAsyncTask extends AsyncTask<Void, Void, String> {

            @Override
            protected String doInBackground(Void... params) {
                return RegistrationActivity.post(appContext, "select-new-messages.php", postDataParams);
            }

            @Override
            protected void onPostExecute(String answer) {
                saveReminders(appContext, answer);
            }
        }

        new SendPostReqAsyncTask().execute();
    }

    /**
     * With no connection the answer is "nonet", no list: nothing changes and the next run tries
     * again.
     */
    private void saveReminders(Context context, String json) {
        DBHelper dbHelper = new DBHelper(context);
        AlarmHelper alarmHelper = new AlarmHelper(context);
        try {
            // Expects an object whose "data" array holds objects with uuid, sender, recipient,
            // text and millis; the text becomes the task's title.
            JSONArray data = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject message = data.getJSONObject(i);
                ModelTask task = new ModelTask(message.getLong("uuid"), message.getString("sender"),
                        message.getString("recipient"), message.getString("text"), message.getLong("millis"));
                // Each message is stored first and then given an alarm at its millis.
                dbHelper.saveTaskPreinbox(task);
                alarmHelper.setAlarm(task);
            }
        } catch (JSONException e) {
            Log.e("log_tag", "No messages fetched: " + e.toString());
        }
    }
}
