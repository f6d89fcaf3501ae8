/*
 * Lets the user type a username and look for matching users on a server. The search button checks
 * the text, then an AsyncTask posts it form-encoded to the stored server address and passes the
 * raw reply back on the UI thread. The reply is compared with a few fixed strings to pick a toast;
 * any other reply goes whole to UserSearchResultFragment, which replaces the contents of the
 * result container. onCreate must run first, since it sets the preferences, fragment manager and
 * views that the task reads later.
 */
package ru.valvofen.timemessagement;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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

import ru.valvofen.timemessagement.database.DBHelper;
import ru.valvofen.timemessagement.fragment.UserSearchResultFragment;

public class UserSearchActivity extends AppCompatActivity {
    /**
     * Name of the private preferences file and its keys; in this class only
     * APP_PREFERENCES_USERNAME is read.
     */
    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_USERNAME = "my_username";
    public static final String APP_PREFERENCES_PASSWORD = "my_password";
    public static final String APP_PREFERENCES_LAST_NAME = "my_last_name";
    public static final String APP_PREFERENCES_FIRST_NAME = "my_first_name";
    public static final String APP_PREFERENCES_USER_INFO = "my_user_info";

    /**
     * Static and set again each time onCreate runs; the background task reads the server address
     * from it.
     */
    public static SharedPreferences mSettings;

    private static Context mContext;

    /**
     * The saved username, or "0" when no username is stored.
     */
    public static String username;

    public static DBHelper dbHelper;

    TextInputLayout tilUserSearch;

    EditText etUsername;

    ImageButton buttonUserSearch;

    FragmentManager fragmentManager;

    UserSearchResultFragment userSearchResultFragment;

    /**
     * Reply of the latest search, written by doInBackground and read by onPostExecute; it holds
     * "nonet" after any failure.
     */
    private String mAnswer;

    /**
     * A new dialog is created for each search in onPreExecute and cancelled when the reply
     * arrives.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_usersearch);

        mSettings = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
        mContext = getApplicationContext();

        fragmentManager = getFragmentManager();

        username = mSettings.getString(APP_PREFERENCES_USERNAME, "0");

        dbHelper = new DBHelper(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_usersearch);
        // If the layout has no toolbar view, no action bar or back arrow is set up.
        if (toolbar != null){
            toolbar.setTitle(R.string.user_search);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow behaves the same as the system back key.
                    UserSearchActivity.this.onBackPressed();
                }
            });
        }

        tilUserSearch = (TextInputLayout) findViewById(R.id.tilUserSearch);

        etUsername = (EditText) findViewById(R.id.etUserSearch);
        buttonUserSearch = (ImageButton) findViewById(R.id.buttonUserSearch);

        tilUserSearch.setHint(getResources().getString(R.string.edit_for_search));

        buttonUserSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text and text under three characters get a toast and send no request, so
                // "ab" gets the three-symbol message and "abc" starts a search; spaces count as
                // characters, so three spaces pass both checks.
                if (TextUtils.isEmpty(etUsername.getText().toString())){
                    Toast.makeText(UserSearchActivity.this,
                            getResources().getString(R.string.data_not_edit),
                            Toast.LENGTH_LONG).show();
                } else if (etUsername.getText().toString().length() < 3){
                    Toast.makeText(UserSearchActivity.this,
                            getResources().getString(R.string.edit_3_symbols),
                            Toast.LENGTH_LONG).show();
                } else{
                    send_data_for_search();

                }

            }
        });



    }

    /**
     * Does no checking of its own; the length checks are done in the button listener.
     */
    public void send_data_for_search(){

        String name = etUsername.getText().toString();

        insertToSearch(name);
    }

    private void insertToSearch(String name) {

        // The local AsyncTask runs onPreExecute, then doInBackground on a worker thread, then
        // onPostExecute on the UI thread.
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                String name = params[0];

                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("username", name);

                String response = "";
                try {
                    // The script name is appended by plain concatenation, so the stored base
                    // address must already end with the path separator.
                    URL url = new URL(mSettings.getString(RegistrationActivity.APP_PREFERENCES_SERVER,
                            RegistrationActivity.DEFAULT_SERVER) + "select-found-user.php");

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    // Five-second limits for connecting and for reading; a timeout throws and ends
                    // up as the "nonet" reply.
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // The body is form-encoded, so the name "a b" is sent as username=a+b.
                    writer.write(getPostDataString(postDataParams));

                    writer.flush();
                    // The request body is complete once the writer is closed, and only then is the
                    // status code read.
                    writer.close();
                    os.close();
                    int responseCode = conn.getResponseCode();

                    // Only status 200 is read; any other status throws HttpException, which the
                    // catch below turns into "nonet".
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        BufferedReader br = new BufferedReader(new InputStreamReader(
                                conn.getInputStream()));
                        String line;
                        while ((line = br.readLine()) != null) {
                            // Lines are joined without their line breaks, so a reply of several
                            // lines arrives as one string.
                            response += line;
                        }
                        br.close();
                    } else {
                        throw new HttpException("" + responseCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // any failure is reported to the user as a missing connection
                    response = "nonet";
                }

                mAnswer = response;
                return mAnswer;
            }

            @Override
            protected void onPostExecute(String result) {
                // Reads mAnswer rather than result; both hold the string that doInBackground
                // returned.
                super.onPostExecute(mAnswer);
                // The dialog is dismissed before the reply is examined, whatever the outcome.
                dialog.cancel();

                // The comparisons ignore case; "failure" and an empty data array both mean that no
                // user matched.
                if ("failure".equalsIgnoreCase(mAnswer)) {
                    Toast.makeText(UserSearchActivity.this,
                            getResources().getString(R.string.not_found),
                            Toast.LENGTH_LONG).show();

                } else if ("{\"data\":[]}".equalsIgnoreCase(mAnswer)) {
                    Toast.makeText(UserSearchActivity.this,
                            getResources().getString(R.string.not_found),
                            Toast.LENGTH_LONG).show();
                } else if ("nonet".equalsIgnoreCase(mAnswer)){
                    Toast.makeText(UserSearchActivity.this,
                            getResources().getString(R.string.no_net),
                            Toast.LENGTH_LONG).show();
                } else{

                    // Any reply not matched above is handed to the fragment unparsed.
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    userSearchResultFragment = UserSearchResultFragment.newInstance(mAnswer);
                    fragmentTransaction.replace(R.id.container_usersearch_result, userSearchResultFragment);
                    // The answer may arrive after the screen saved its state or was destroyed.
                    fragmentTransaction.commitAllowingStateLoss();

                }

            }

            @Override
            protected void onPreExecute() {

                dialog = new ProgressDialog(UserSearchActivity.this);
                dialog.setMessage(getResources().getString(R.string.user_search_progress));
                dialog.setIndeterminate(true);
                // The user can dismiss the dialog with back; the request keeps running and its
                // reply is still handled.
                dialog.setCancelable(true);
                dialog.show();

                super.onPreExecute();
            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        // Each call starts a new task, with the name as its only parameter.
        sendPostReqAsyncTask.execute(name);

    }


    /**
     * Builds a form-urlencoded body from the map, encoding keys and values as UTF-8; pairs come in
     * HashMap iteration order, and an empty map gives an empty string.
     */
    private String getPostDataString(HashMap<String, String> params) throws
            UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {

            // The flag puts "&" only between pairs, so two entries give a=1&b=2 with no leading or
            // trailing separator.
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
