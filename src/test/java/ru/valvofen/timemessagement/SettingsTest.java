/*
 * Checks that PrefActivity keeps its sound and vibration check boxes across openings and that
 * AlarmReceiver obeys them. alarmVibrates saves a preinbox row, runs AlarmReceiver on it directly,
 * and reports whether the vibrator is on.
 */
package ru.valvofen.timemessagement;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.CheckBox;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.valvofen.timemessagement.alarm.AlarmReceiver;
import ru.valvofen.timemessagement.model.ModelTask;

public class SettingsTest extends AppTestBase {

    private boolean alarmVibrates(long uuid) {
        // Two seconds of looper time first let any earlier vibration run out, so the result
        // reflects only this alarm.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        db.saveTaskPreinbox(new ModelTask(uuid, "bob", "ann", "hi", 0));
        // The intent carries only the rowID extra, equal to the uuid of the row saved just before.
        new AlarmReceiver().onReceive(context, new Intent().putExtra("rowID", uuid));
        return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    @Test
    public void checkBoxesAreKeptAndObeyedByTheAlarm() {
        PrefActivity pref = Robolectric.setupActivity(PrefActivity.class);
        CheckBox sound = (CheckBox) pref.findViewById(R.id.CheckBoxSound);
        CheckBox vibro = (CheckBox) pref.findViewById(R.id.CheckBoxVibro);
        assertTrue(alarmVibrates(1));

        sound.performClick();
        vibro.performClick();
        // A second PrefActivity still shows both boxes checked, so the choice is kept.
        PrefActivity again = Robolectric.setupActivity(PrefActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.CheckBoxSound)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.CheckBoxVibro)).isChecked());
        // With both boxes checked, the alarm does not vibrate.
        assertFalse(alarmVibrates(2));

        sound.performClick();
        vibro.performClick();
        // Clearing the boxes vibrates at once, before any alarm runs.
        assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertTrue(alarmVibrates(3));
    }
}
