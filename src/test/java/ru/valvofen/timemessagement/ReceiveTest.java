/*
 * Follows a message from the server to the notification. OnSelectReceiver fetches ann's new
 * messages into the preinbox and sets an alarm at each message's time. AlarmReceiver, fired by
 * that alarm, shows a notification and moves the message to the inbox. The boot and check
 * broadcasts set the alarms of kept preinbox rows again. messageAlarms picks out these alarms from
 * the others the app schedules, by the receiver their intent targets.
 */
package ru.valvofen.timemessagement;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import ru.valvofen.timemessagement.alarm.AlarmReceiver;
import ru.valvofen.timemessagement.model.ModelTask;
import ru.valvofen.timemessagement.servselect.OnCheckReceiver;
import ru.valvofen.timemessagement.servselect.OnSelectReceiver;

public class ReceiveTest extends AppTestBase {

    private AlarmManager alarmManager;

    @Before
    public void registerAnn() {
        register("ann", true);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /** The delivery times of the alarms set for AlarmReceiver. */
    private List<Long> messageAlarms() {
        List<Long> times = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // An alarm counts here only if its PendingIntent targets AlarmReceiver; the app's
            // other alarms are left out.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(AlarmReceiver.class.getName())) {
                times.add(alarm.triggerAtTime);
            }
        }
        return times;
    }

    @Test
    public void aMessageForTheUserIsFetchedThenNotifiedAndMovedToTheInbox() throws Exception {
        register("bob", false);
        // The time is one minute ahead, and the alarm must be set exactly at it.
        long at = System.currentTimeMillis() + 60000;
        // call goes through the app's own client; "yes" means that bob's message with uuid 42 was
        // stored for ann.
        assertEquals("yes", call("create-new-message.php", "uuid", "42", "sender", "bob", "recipient", "ann",
                "text", "see you", "millis", String.valueOf(at)));

        context.sendBroadcast(new Intent(context, OnSelectReceiver.class));
        // The fetch's answer arrives on the main looper, so the test idles until the preinbox
        // holds the row.
        idleUntil(() -> db.getAllTaskFromPreinbox("ann").size() == 1);
        ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(at, alarm.triggerAtTime);

        // Sending the PendingIntent delivers the alarm's broadcast, as the system would at its
        // time.
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's id is the message's uuid, 42.
        Notification notification = shadowOf(notificationManager).getNotification(42);
        assertEquals("bob", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("see you", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0, db.getAllTaskFromPreinbox("ann").size());
        assertEquals("see you", db.getAllTasksFromInbox("ann").get(0).getTitle());

        // An alarm for a message no longer kept back returns and changes nothing.
        Thread again = new Thread(() -> new AlarmReceiver().onReceive(context, shadowOf(alarm.operation).getSavedIntent()));
        // The receiver runs on its own daemon thread and is joined with a 10 s limit. A hang then
        // fails the assertion below instead of blocking the test run.
        again.setDaemon(true);
        again.start();
        again.join(10000);
        assertFalse(again.isAlive());
        // The inbox still holds one row, so the repeated alarm added no copy.
        assertEquals(1, db.getAllTasksFromInbox("ann").size());
    }

    @Test
    public void withoutConnectionNothingIsFetched() throws Exception {
        server.stop(0);
        context.sendBroadcast(new Intent(context, OnSelectReceiver.class));
        // With the connection refused, an entry under log_tag marks the end of the fetch attempt.
        idleUntil(() -> !ShadowLog.getLogsForTag("log_tag").isEmpty());
        assertEquals(0, db.getAllTaskFromPreinbox("ann").size());
        assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void afterABootTheKeptMessagesGetTheirAlarmsAgain() {
        db.saveTaskPreinbox(new ModelTask(5, "bob", "ann", "a", 5000));
        db.saveTaskPreinbox(new ModelTask(6, "bob", "cid", "b", 6000));

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        // Only ann's row, at 5000, gets a message alarm; the row for cid does not belong to the
        // app's user.
        assertEquals(List.of(5000L), messageAlarms());
        // Besides that one, the boot broadcast sets two more alarms.
        assertEquals(3, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void theRepeatingCheckSetsTheAlarmsOfKeptMessagesAgain() {
        db.saveTaskPreinbox(new ModelTask(5, "bob", "ann", "a", 5000));
        context.sendBroadcast(new Intent(context, OnCheckReceiver.class));
        shadowOf(getMainLooper()).idle();
        // The check broadcast sets the kept row's alarm at its time, 5000.
        assertEquals(List.of(5000L), messageAlarms());
    }
}
