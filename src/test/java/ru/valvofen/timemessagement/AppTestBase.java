package ru.valvofen.timemessagement;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.valvofen.timemessagement.database.DBHelper;
import ru.valvofen.timemessagement.model.ModelFriend;

/**
 * Each test gets the server stand-in of stubs/ on a free port of 127.0.0.1, and the app's server
 * setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected HttpServer server;
    protected Context context;
    protected SharedPreferences settings;
    protected DBHelper db;

    @Before
    public void startServer() throws Exception {
        // The stand-in lives in the default package, out of reach of an import.
        server = (HttpServer) Class.forName("TimeMessageServer").getMethod("start", int.class).invoke(null, 0);
        context = RuntimeEnvironment.getApplication();
        settings = context.getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE);
        settings.edit().putString(RegistrationActivity.APP_PREFERENCES_SERVER,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/valvofen/").commit();
        db = new DBHelper(context);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Makes one of the server's calls through the app's own client. */
    protected String call(String call, String... keysAndValues) {
        HashMap<String, String> form = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return RegistrationActivity.post(context, call, form);
    }

    /** Registers the user on the server; with asAppUser also saves it as the app's user. */
    protected void register(String username, boolean asAppUser) {
        call("create-new-user.php", "username", username, "password", "pw", "firstname", username + "F",
                "lastname", username + "L", "user_info", "info");
        if (asAppUser) {
            settings.edit().putString(MainActivity.APP_PREFERENCES_USERNAME, username)
                    .putString(MainActivity.APP_PREFERENCES_PASSWORD, "pw").commit();
        }
    }

    protected void addFriend(String username, String friendname) {
        db.addNewFriendFriendlist(new ModelFriend(0, username, friendname, friendname + "F", friendname + "L", "info"));
    }

    /** Runs the main looper, where the server's answers arrive, until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }
}
