/*
 * Takes the new message dialog from the main screen's fab through to the database and the server.
 * openMainScreen registers ann as the app's user and bob on the server, stores bob as ann's
 * friend, and opens MainActivity. write opens the dialog, can pick the recipient with pick, and
 * types the text. press taps a dialog button and runs the main looper. Results that depend on the
 * server's answer are awaited with idleUntil, and the tests read them from the boxes, the toasts
 * and the server itself.
 */
package ru.valvofen.timemessagement;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.valvofen.timemessagement.model.ModelTask;

public class MessageTest extends AppTestBase {

    private MainActivity activity;

    @Before
    public void openMainScreen() {
        register("ann", true);
        register("bob", false);
        addFriend("ann", "bob");
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private static EditText field(Dialog dialog, int til) {
        // Returns the EditText itself, so that tests can both read it and set it.
        return ((TextInputLayout) dialog.findViewById(til)).getEditText();
    }

    /** Opens the new message dialog by the fab. */
    private AlertDialog open() {
        activity.findViewById(R.id.fab).performClick();
        shadowOf(getMainLooper()).idle();
        // The dialog is taken as the latest one shown, so open must run before any other dialog
        // appears.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a row of the recipient picker, returning the recipient then in the form. */
    private static String pick(AlertDialog dialog, int row) {
        // Clicking the recipient field opens a list dialog of friends, and the chosen item is
        // written back into this field.
        field(dialog, R.id.tilDialogTask_recipient).performClick();
        shadowOf(getMainLooper()).idle();
        // Here the latest dialog is the picker, not the message dialog.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(row);
        return field(dialog, R.id.tilDialogTask_recipient).getText().toString();
    }

    /** Opens the new message dialog and writes the text; the recipient is picked when given. */
    private AlertDialog write(boolean pickRecipient, String text) {
        AlertDialog dialog = open();
        if (pickRecipient) {
            // Row 0 is bob, ann's only friend at this point.
            assertEquals("bob", pick(dialog, 0));
        }
        field(dialog, R.id.tilDialogTask_title).setText(text);
        return dialog;
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aWrittenMessageIsSentToTheServerAndLandsInTheSentbox() throws Exception {
        press(write(true, "hello bob"), AlertDialog.BUTTON_POSITIVE);

        idleUntil(() -> db.getAllTasksFromSentbox("ann").size() == 1);
        assertEquals("hello bob", db.getAllTasksFromSentbox("ann").get(0).getTitle());
        assertEquals(context.getString(R.string.sent), ShadowToast.getTextOfLatestToast());
        // TimeMessageServer hands bob's messages out as JSON with the text quoted, so the quoted
        // text shows the message reached the server.
        assertTrue(call("select-new-messages.php", "username", "bob", "password", "pw").contains("\"hello bob\""));

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // A sentbox row shows the recipient and the text.
        assertEquals("bob|hello bob;", MainScreenTest.rows(activity.sentboxFragment));
    }

    @Test
    public void anOutboxMessageEditedAndSentMovesToTheSentbox() throws Exception {
        db.saveTaskOutbox(new ModelTask(7, "ann", "bob", "draft", 2000));
        // A fresh MainActivity is set up after the row is saved, because the one from
        // openMainScreen was built before the row existed.
        activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView outbox = (RecyclerView) activity.outboxFragment.getView().findViewById(R.id.rvTasks);
        shadowOf(getMainLooper()).idle();
        outbox.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("bob", field(dialog, R.id.tilDialogTask_recipient).getText().toString());
        field(dialog, R.id.tilDialogTask_title).setText("final");
        press(dialog, AlertDialog.BUTTON_POSITIVE);

        idleUntil(() -> db.getAllTasksFromSentbox("ann").size() == 1);
        ModelTask sent = db.getAllTasksFromSentbox("ann").get(0);
        // The sent row keeps the outbox row's id 7, so the same message moved rather than a new
        // one being made.
        assertEquals(7, sent.getLongUUID());
        assertEquals("final", sent.getTitle());
        assertEquals(0, db.getAllTasksFromOutbox("ann").size());
        assertEquals("", MainScreenTest.rows(activity.outboxFragment));
    }

    @Test
    public void thePickerGivesTheChosenFriendWhenAnotherIsStoredTwice() {
        addFriend("ann", "bob");
        addFriend("ann", "cid");
        // With bob stored twice, the picker's rows are bob, bob, cid. Row 2 must give cid, so the
        // picker has to map the tapped row to the friend it shows.
        assertEquals("cid", pick(open(), 2));
    }

    @Test
    public void unsentMessagesAreKeptInTheOutbox() throws Exception {
        // The negative button keeps the message in the outbox without sending it, with the saved
        // toast.
        press(write(true, "later"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(context.getString(R.string.saved), ShadowToast.getTextOfLatestToast());

        AlertDialog toStranger = write(false, "who?");
        // nobody is not registered, so TimeMessageServer answers "no" and the message stays in the
        // outbox with reminder_not_send.
        field(toStranger, R.id.tilDialogTask_recipient).setText("nobody");
        press(toStranger, AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> context.getString(R.string.reminder_not_send).equals(ShadowToast.getTextOfLatestToast()));

        // With the server stopped, the send cannot connect, which gives reminder_no_net.
        server.stop(0);
        press(write(true, "offline"), AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> context.getString(R.string.reminder_no_net).equals(ShadowToast.getTextOfLatestToast()));

        // All three unsent messages stay in the outbox, in the order they were written.
        assertEquals("bob|later;nobody|who?;bob|offline;", MainScreenTest.rows(activity.outboxFragment));
        assertEquals(3, db.getAllTasksFromOutbox("ann").size());
        assertEquals(0, db.getAllTasksFromSentbox("ann").size());
    }

    @Test
    public void aMessageWithoutTextIsNeitherSentNorKept() {
        // An empty text is refused with data_not_edit, and neither the outbox nor the sentbox gets
        // a row.
        press(write(true, ""), AlertDialog.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.data_not_edit), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getAllTasksFromOutbox("ann").size() + db.getAllTasksFromSentbox("ann").size());
    }
}
