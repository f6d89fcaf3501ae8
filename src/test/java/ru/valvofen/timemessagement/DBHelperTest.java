/*
 * Tests DBHelper's moves between boxes directly on the database that AppTestBase opens, with no
 * screen or server involved. Each test saves ModelTask rows into one box, moves one of them by id,
 * and then counts the rows of each user in the source box and the target box. preinboxAndInbox
 * joins the two counts as "preinbox/inbox", so that one assertion checks both.
 */
package ru.valvofen.timemessagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;

import ru.valvofen.timemessagement.database.DBHelper;
import ru.valvofen.timemessagement.model.ModelTask;

public class DBHelperTest extends AppTestBase {

    /**
     * For example, one row left in the preinbox and one moved to the inbox gives "1/1".
     */
    private String preinboxAndInbox(String username) {
        return db.getAllTaskFromPreinbox(username).size() + "/" + db.getAllTasksFromInbox(username).size();
    }

    @Test
    public void preinboxToInboxMovesOnlyThatMessage() {
        db.saveTaskPreinbox(new ModelTask(1, "bob", "ann", "first", 1000));
        db.saveTaskPreinbox(new ModelTask(2, "bob", "ann", "second", 2000));
        db.saveTaskPreinbox(new ModelTask(3, "ann", "bob", "other", 3000));

        // Moving id 2 leaves id 1 in ann's preinbox and does not touch id 3, which is addressed to
        // bob. This gives "1/1" for ann and "1/0" for bob.
        db.PreinboxToInbox(2);
        assertEquals("1/1", preinboxAndInbox("ann"));
        assertEquals("1/0", preinboxAndInbox("bob"));
        ModelTask moved = db.getAllTasksFromInbox("ann").get(0);
        assertEquals("bob second 2000", moved.getSender() + " " + moved.getTitle() + " " + moved.getDate());

        // An id with no preinbox row must change nothing and must not throw.
        db.PreinboxToInbox(99);
        assertEquals("1/1", preinboxAndInbox("ann"));
    }

    @Test
    public void outboxToSentboxMovesTheMessageAndSkipsAMissingOne() {
        db.saveTaskOutbox(new ModelTask(4, "ann", "bob", "draft", 1000));
        db.OutboxToSentbox(4);
        // Id 5 has no outbox row, so "0/1" shows that only id 4 moved.
        db.OutboxToSentbox(5);
        assertEquals("0/1", db.getAllTasksFromOutbox("ann").size() + "/" + db.getAllTasksFromSentbox("ann").size());
    }

    @Test
    public void theFriendsCursorCanBeRead() {
        addFriend("ann", "bob");
        Cursor friends = db.getAllFriends("ann");
        assertTrue(friends.moveToFirst());
        assertEquals("bob", friends.getString(friends.getColumnIndex(DBHelper.COLUMN_FRIENDNAME)));
        friends.close();
    }
}
