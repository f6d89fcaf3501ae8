/*
 * Collects a new account's username and password, plus an optional name and description, checks
 * them locally and registers them with the server through an AsyncTask. The static post helper
 * sends a UTF-8 form-encoded POST to the server base URL stored in preferences (or the default)
 * and returns the body text, or "nonet" on any failure. The task's answer picks the toast. On a
 * "yes" answer the entered fields are saved to the same preferences file MainActivity reads, two
 * reminder managers are constructed, and the main screen replaces this one.
 */
package ru.valvofen.timemessagement;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;

import ru.valvofen.timemessagement.servselect.CheckReminderManager;
import ru.valvofen.timemessagement.servselect.SelectReminderManager;

public class RegistrationActivity extends AppCompatActivity{

    /**
     * These keys and the file name must stay identical to MainActivity's, since MainActivity
     * decides whether to show this screen by reading the username saved here.
     */
    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_USERNAME = "my_username";
    public static final String APP_PREFERENCES_PASSWORD = "my_password";
    public static final String APP_PREFERENCES_FIRST_NAME = "my_first_name";
    public static final String APP_PREFERENCES_LAST_NAME = "my_last_name";
    public static final String APP_PREFERENCES_USER_INFO = "my_user_info";
    /**
     * Optional override of the server base URL. Call names such as create-new-user.php are
     * appended to it directly, so the value must end with a slash.
     */
    public static final String APP_PREFERENCES_SERVER = "my_server";
    public static final String DEFAULT_SERVER = "http://203.0.113.10/valvofen/";

    private SharedPreferences mSettings;

    private String mUsername;
    private String mPassword;
    private String mFirstName;
    private String mLastName;
    private String mUserInfo;
    /**
     * Raw server answer, written on the background thread in doInBackground and read in
     * onPostExecute.
     */
    private String mAnswer;

    private ProgressDialog dialog;
    EditText etUsername;
    EditText etPassword;
    EditText etPassword_check;
    EditText etFirstname;
    EditText etLastname;
    EditText etUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_registration_activity);
        if (toolbar != null) {
            toolbar.setTitle(R.string.registration);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            setSupportActionBar(toolbar);
        }

        TextInputLayout tilUsername = (TextInputLayout) findViewById(R.id.tilRegistrationActivity_username);
        etUsername = tilUsername.getEditText();

        TextInputLayout tilPassword = (TextInputLayout) findViewById(R.id.tilRegistrationActivity_password);
        etPassword = tilPassword.getEditText();

        TextInputLayout tilPassword_check = (TextInputLayout) findViewById(R.id.tilRegistrationActivity_password_check);
        etPassword_check = tilPassword_check.getEditText();

        TextInputLayout tilFirstname = (TextInputLayout) findViewById(R.id.tilRegistrationActivity_firstname);
        etFirstname = tilFirstname.getEditText();

        TextInputLayout tilLastname = (TextInputLayout) findViewById(R.id.tilRegistrationActivity_lastname);
        etLastname = tilLastname.getEditText();

        TextInputLayout tilUserInfo = (TextInputLayout) findViewById(R.id.tilRegistrationActivity_user_info);
        etUserInfo = tilUserInfo.getEditText();

        tilUsername.setHint(getResources().getString(R.string.hint_username));
        tilPassword.setHint(getResources().getString(R.string.hint_password));
        tilPassword_check.setHint(getResources().getString(R.string.hint_password_check));
        tilFirstname.setHint(getResources().getString(R.string.hint_firstname));
        tilLastname.setHint(getResources().getString(R.string.hint_lastname));
        tilUserInfo.setHint(getResources().getString(R.string.hint_user_info));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_registration, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.to_registrate:
                onClickRegistrate();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void onClickRegistrate() {
        // Checks run in order and only the first failure is reported: an empty username, password
        // or confirmation, then a username shorter than 3 characters, then a password mismatch.
        // For example "ab" with matching passwords fails the length check. First name, last name
        // and info may stay empty.
        if (TextUtils.isEmpty(etUsername.getText().toString()) |
                TextUtils.isEmpty(etPassword.getText().toString()) |
                TextUtils.isEmpty(etPassword_check.getText().toString())) {
            Toast.makeText(this, getResources().getString(R.string.data_not_edit), Toast.LENGTH_LONG).show();
        } else if (etUsername.getText().toString().length() < 3) {
            Toast.makeText(this, getResources().getString(R.string.edit_3_symbols), Toast.LENGTH_LONG).show();
        } else if (!etPassword.getText().toString().equals(etPassword_check.getText().toString())){
            Toast.makeText(this, getResources().getString(R.string.false_password), Toast.LENGTH_LONG).show();
        } else {
            // These values are captured for the request, but onPostExecute reads the fields again
            // when saving.
            mUsername = etUsername.getText().toString();
            mPassword = etPassword.getText().toString();
            mFirstName = etFirstname.getText().toString();
            mLastName = etLastname.getText().toString();
            mUserInfo = etUserInfo.getText().toString();

            insertToDatabase(mUsername, mPassword, mFirstName, mLastName, mUserInfo);
        }
    }

    private void insertToDatabase(String name, String pass, String firs, String last, String uinf) {

        // Local AsyncTask: onPreExecute shows a progress dialog on the UI thread, doInBackground
        // performs the network call off it, and onPostExecute closes the dialog and acts on the
        // answer.
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                // Parameters arrive by position in the order passed to execute below: username,
                // password, first name, last name, info.
                String name = params[0];
                String pass = params[1];
                String firs = params[2];
                String last = params[3];
                String uinf = params[4];

                HashMap<String, String> postDataParams = new HashMap<String, String>();
                // These keys are the form field names the server script receives.
                postDataParams.put("username", name);
                postDataParams.put("password", pass);
                postDataParams.put("firstname", firs);
                postDataParams.put("lastname", last);
                postDataParams.put("user_info", uinf);

                mAnswer = post(getApplicationContext(), "create-new-user.php", postDataParams);

                return mAnswer;
            }

            @Override
            protected void onPreExecute() {
                dialog = new ProgressDialog(RegistrationActivity.this);
                dialog.setMessage(getResources().getString(R.string.registration_progress));
                dialog.setIndeterminate(true);
                // Cancelling the dialog does not stop the task; onPostExecute still runs and
                // handles the answer.
                dialog.setCancelable(true);
                dialog.show();
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String result) {
                // The result parameter and mAnswer hold the same string; the checks below use
                // mAnswer and compare without regard to case.
                super.onPostExecute(mAnswer);
                dialog.cancel();
                // Any answer other than "no", "nonet" or "yes" just closes the dialog with no
                // message. Because post turns every failure, including a non-200 status, into
                // "nonet", the no-network toast also covers server errors.
                if ("no".equalsIgnoreCase(mAnswer)){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_register), Toast.LENGTH_SHORT).show();
                } else if ("nonet".equalsIgnoreCase(mAnswer)){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show();
                } else if ("yes".equalsIgnoreCase(mAnswer)){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.yes_register), Toast.LENGTH_SHORT).show();

                    SharedPreferences.Editor editor = mSettings.edit();
                    // The saved values are read again from the fields, not from the strings
                    // captured in onClickRegistrate.
                    editor.putString(APP_PREFERENCES_USERNAME, etUsername.getText().toString());
                    editor.putString(APP_PREFERENCES_PASSWORD, etPassword.getText().toString());
                    editor.putString(APP_PREFERENCES_FIRST_NAME, etFirstname.getText().toString());
                    editor.putString(APP_PREFERENCES_LAST_NAME, etLastname.getText().toString());
                    editor.putString(APP_PREFERENCES_USER_INFO, etUserInfo.getText().toString());
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once, so the MainActivity started below already sees the username and
                    // does not redirect back here.
                    editor.apply();

                    // Both managers are constructed with the application context, and the
                    // instances are not kept.
                    new SelectReminderManager(getApplicationContext());
                    new CheckReminderManager(getApplicationContext());

                    Intent intent_main = new Intent(RegistrationActivity.this, MainActivity.class);
                    intent_main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent_main);
                    // finish removes registration from the back stack, so Back from the main
                    // screen does not return here.
                    finish();
                }
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        sendPostReqAsyncTask.execute(name, pass, firs, last, uinf);
    };

    /**
     * POSTs the form to the given call of the server set in the preferences and returns its
     * answer, or "nonet" on any failure.
     */
    public static String post(Context context, String call, HashMap<String, String> postDataParams) {
        String response = "";
        try {
            // The base URL comes from the my_server preference or DEFAULT_SERVER, with the call
            // name appended: base plus "create-new-user.php" for registration.
            URL url = new URL(context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)
                    .getString(APP_PREFERENCES_SERVER, DEFAULT_SERVER) + call);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 5 seconds; a timeout throws and ends as
            // "nonet".
            conn.setReadTimeout(5000 /* miliseconds */);
            conn.setConnectTimeout(5000 /* miliseconds */);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(postDataParams));

            writer.flush();
            // Closing the writer completes the request body before getResponseCode sends the
            // request and waits for the status.
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are joined without separators, so a body "yes\n" yields "yes" and the
                    // two lines "a" and "b" yield "ab".
                    response += line;
                }
                br.close();
            } else {
                // Any status other than 200 becomes an exception, so it falls into the same catch
                // as network errors.
                throw new HttpException(responseCode + "");
            }
        }catch (Exception e){
            e.printStackTrace();
            // Every exception, including a malformed URL or an encoding error, yields "nonet" and
            // replaces any response text read so far.
            response = "nonet";
        }
        return response;
    }

    /**
     * Builds an application/x-www-form-urlencoded body: each key and value is URL-encoded in
     * UTF-8, and pairs are joined by "&" in HashMap iteration order, which is unspecified. For
     * example {username="ann lee"} becomes "username=ann+lee".
     */
    private static String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            // The flag suppresses the separator before the first pair; an empty map gives an empty
            // body.
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

}
