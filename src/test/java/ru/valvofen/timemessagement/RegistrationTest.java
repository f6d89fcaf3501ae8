/*
 * Registers through RegistrationActivity the way a first start reaches it. openRegistration
 * launches MainActivity with no username saved and follows the intent it fires. fill types the six
 * form fields and taps the register menu item. Results are read from the saved settings, the next
 * started activity, the scheduled alarms and the toasts, which assertToast waits for because the
 * server answers later.
 */
package ru.valvofen.timemessagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTestBase {

    /** Starts the app with no user saved: MainActivity hands over to the registration screen. */
    private RegistrationActivity openRegistration() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent next = shadowOf(main).getNextStartedActivity();
        // With no username saved, MainActivity must hand over to the registration screen.
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegistrationActivity.class, next).setup().get();
    }

    private void fill(RegistrationActivity activity, String username, String password, String passwordCheck) {
        // values and ids are paired by index. The first name, last name and info are the same on
        // every call.
        String[] values = {username, password, passwordCheck, "Ann", "Lee", "hello"};
        int[] ids = {R.id.tilRegistrationActivity_username, R.id.tilRegistrationActivity_password,
                R.id.tilRegistrationActivity_password_check, R.id.tilRegistrationActivity_firstname,
                R.id.tilRegistrationActivity_lastname, R.id.tilRegistrationActivity_user_info};
        for (int i = 0; i < ids.length; i++) {
            ((TextInputLayout) activity.findViewById(ids[i])).getEditText().setText(values[i]);
        }
        shadowOf(activity).clickMenuItem(R.id.to_registrate);
    }

    private void assertToast(int text) throws InterruptedException {
        idleUntil(() -> context.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registersANewUserAndRefusesATakenName() throws Exception {
        RegistrationActivity activity = openRegistration();
        fill(activity, "ann", "secret", "secret");

        // The username appears in the settings only after the server's answer, so the test waits
        // on it.
        idleUntil(() -> "ann".equals(settings.getString(MainActivity.APP_PREFERENCES_USERNAME, null)));
        assertEquals("secret", settings.getString(MainActivity.APP_PREFERENCES_PASSWORD, null));
        assertEquals("hello", settings.getString(MainActivity.APP_PREFERENCES_USER_INFO, null));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A successful registration leaves two scheduled alarms.
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());

        // Removing the username makes MainActivity open registration again. TimeMessageServer
        // already holds ann, so it answers "no" and nothing is saved.
        settings.edit().remove(MainActivity.APP_PREFERENCES_USERNAME).commit();
        fill(openRegistration(), "ann", "other", "other");
        assertToast(R.string.no_register);
        assertEquals(null, settings.getString(MainActivity.APP_PREFERENCES_USERNAME, null));
    }

    @Test
    public void checksTheFormAndTheConnection() throws Exception {
        RegistrationActivity activity = openRegistration();

        // An empty password gives data_not_edit.
        fill(activity, "ann", "", "");
        assertToast(R.string.data_not_edit);
        // A two-character name gives edit_3_symbols.
        fill(activity, "an", "secret", "secret");
        assertToast(R.string.edit_3_symbols);
        // The passwords differ only in the case of one letter, and still give false_password.
        fill(activity, "ann", "secret", "secreT");
        assertToast(R.string.false_password);

        // With the server stopped, a valid form gives no_net and saves no username.
        server.stop(0);
        fill(activity, "ann", "secret", "secret");
        assertToast(R.string.no_net);
        assertEquals(null, settings.getString(MainActivity.APP_PREFERENCES_USERNAME, null));
    }
}
