/*
 * Checks the main screen's three box tabs and its menu against rows saved directly with DBHelper.
 * rows reads a TaskFragment's list as "name|text;" for each row, and MessageTest reuses it.
 */
package ru.valvofen.timemessagement;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.valvofen.timemessagement.fragment.TaskFragment;
import ru.valvofen.timemessagement.model.ModelTask;

public class MainScreenTest extends AppTestBase {

    /** The rows of a box's list, each as "name|text;". */
    static String rows(TaskFragment box) {
        // Main looper work runs first, so the rows are bound before they are read.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = (RecyclerView) box.getView().findViewById(R.id.rvTasks);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // tvTaskName holds the other party of the message: the sender in the inbox, and the
            // recipient in the outbox and sentbox, as the expectations below show.
            rows.append(((TextView) row.findViewById(R.id.tvTaskName)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.tvTaskTitle)).getText()).append(';');
        }
        return rows.toString();
    }

    @Test
    public void tabsShowEachBoxOfTheUser() {
        settings.edit().putString(MainActivity.APP_PREFERENCES_USERNAME, "ann").commit();
        db.saveTaskInbox(new ModelTask(1, "bob", "ann", "to ann", 1000));
        // Row 2 is addressed to bob, and row 5 below was sent by bob. Neither belongs to ann's
        // boxes, so neither may appear.
        db.saveTaskInbox(new ModelTask(2, "ann", "bob", "to bob", 1000));
        db.saveTaskOutbox(new ModelTask(3, "ann", "bob", "kept", 1000));
        db.saveTaskSentbox(new ModelTask(4, "ann", "cid", "sent", 1000));
        db.saveTaskSentbox(new ModelTask(5, "bob", "ann", "not mine", 1000));

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With a username saved, MainActivity starts no other screen; RegistrationTest covers the
        // case with none saved.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());

        assertEquals("bob|to ann;", rows(activity.inboxFragment));
        assertEquals("bob|kept;", rows(activity.outboxFragment));
        // The sentbox is the third tab, and its rows are read after that tab is selected.
        tabs.getTabAt(2).select();
        assertEquals("cid|sent;", rows(activity.sentboxFragment));

        // The refresh item starts MainActivity anew by an intent. The screen built from that
        // intent must show the same stored outbox.
        shadowOf(activity).clickMenuItem(R.id.refresh_button);
        Intent refresh = shadowOf(activity).getNextStartedActivity();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, refresh).setup().get();
        assertEquals("bob|kept;", rows(again.outboxFragment));
    }

    @Test
    public void menuOpensTheHelpScreen() {
        settings.edit().putString(MainActivity.APP_PREFERENCES_USERNAME, "ann").commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.helpActivity_button);
        Intent help = shadowOf(activity).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, help).setup().get();
        Toolbar toolbar = (Toolbar) about.findViewById(R.id.toolbar_about);
        // The help screen's toolbar title is the help string.
        assertEquals(context.getString(R.string.help), toolbar.getTitle());
    }
}
