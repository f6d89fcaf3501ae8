/*
 * Stores messages and a friend list in a local SQLite database through Android's SQLiteOpenHelper.
 * Messages sit in four tables with the same columns. Each message keeps a uuid as it is copied
 * between them: PreinboxToInbox moves a row from preinbox to inbox, and OutboxToSentbox moves one
 * from outbox to sentbox. Each save, remove, move and list method gets its own database handle and
 * closes it before returning. The three methods that return a Cursor leave the database open for
 * the caller to read. No call order is needed, since open() only returns this helper.
 */
package ru.valvofen.timemessagement.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import ru.valvofen.timemessagement.model.ModelFriend;
import ru.valvofen.timemessagement.model.ModelTask;

/**
 * Keeps no state beyond what SQLiteOpenHelper holds. The constants below are both the schema and
 * the names callers use to read the cursors returned here.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which drops every table
     * and so deletes all stored messages and friends.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "time_messagement_database";

    /**
     * One table holds the friends of every local username; rows are told apart by the username
     * column.
     */
    public static final String DATABASE_TABLE_FRIENDLIST = "friendlist";

    public static final String DATABASE_TABLE_PREINBOX = "preinbox";
    public static final String DATABASE_TABLE_INBOX = "inbox";
    public static final String DATABASE_TABLE_OUTBOX = "outbox";
    public static final String DATABASE_TABLE_SENTBOX = "sentbox";

    /**
     * All five key constants hold the same name, and every create statement uses COLUMN_IDO, so
     * any of them names the key column of any table. Android cursor adapters require a column
     * called _id.
     */
    public static final String COLUMN_IDO = "_id";
    public static final String COLUMN_IDP = "_id";
    public static final String COLUMN_IDI = "_id";
    public static final String COLUMN_IDS = "_id";
    public static final String COLUMN_IDF = "_id";

    /**
     * Declared integer and bound from a long. Deletes, moves and single-row lookups all match on
     * it, and nothing in the schema makes it unique.
     */
    public static final String COLUMN_UUID = "uuid";

    public static final String COLUMN_RECIPIENT = "recipient";
    public static final String COLUMN_SENDER = "sender";

    public static final String COLUMN_SUMMARY = "summary";

    public static final String COLUMN_MILLIS = "millis";

    /**
     * username is the account that owns a friendlist row and friendname is the friend it lists;
     * one username can have many rows.
     */
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_FRIENDNAME = "friendname";

    public static final String COLUMN_FRIEND_FIRST_NAME = "friend_first_name";
    public static final String COLUMN_FRIEND_LAST_NAME = "friend_last_name";
    public static final String COLUMN_FRIEND_USER_INFO = "friend_user_info";

    /**
     * Only username and friendname are required. The name and info columns may be null, which
     * matters for the Friend expression.
     */
    private static final String DATABASE_CREATE_FRIENDLIST =
            "create table " + DATABASE_TABLE_FRIENDLIST + "(" +
                    COLUMN_IDO + " integer primary key autoincrement, " +
                    COLUMN_USERNAME + " text not null, " +
                    COLUMN_FRIENDNAME + " text not null, " +
                    COLUMN_FRIEND_FIRST_NAME + " text, " +
                    COLUMN_FRIEND_LAST_NAME + " text, " +
                    COLUMN_FRIEND_USER_INFO + " text" +
                    ");";



    /**
     * The four message tables share these columns, so a row is copied between them by reading and
     * re-inserting the same five values. Outbox and sentbox list sender before recipient, but
     * every read goes by column name, so the order has no effect.
     */
    private static final String DATABASE_CREATE_PREINBOX =
            "create table " + DATABASE_TABLE_PREINBOX + "(" +
                    COLUMN_IDO + " integer primary key autoincrement, " +
                    COLUMN_UUID + " integer not null, " +
                    COLUMN_RECIPIENT + " text not null, " +
                    COLUMN_SENDER + " text not null, " +
                    COLUMN_SUMMARY + " text not null, " +
                    COLUMN_MILLIS + " LONG not null" +
                    ");";

    private static final String DATABASE_CREATE_INBOX =
            "create table " + DATABASE_TABLE_INBOX + "(" +
                    COLUMN_IDO + " integer primary key autoincrement, " +
                    COLUMN_UUID + " integer not null, " +
                    COLUMN_RECIPIENT + " text not null, " +
                    COLUMN_SENDER + " text not null, " +
                    COLUMN_SUMMARY + " text not null, " +
                    COLUMN_MILLIS + " LONG not null" +
                    ");";

    private static final String DATABASE_CREATE_OUTBOX =
            "create table " + DATABASE_TABLE_OUTBOX + "(" +
                    COLUMN_IDO + " integer primary key autoincrement, " +
                    COLUMN_UUID + " integer not null, " +
                    COLUMN_SENDER + " text not null, " +
                    COLUMN_RECIPIENT + " text not null, " +
                    COLUMN_SUMMARY + " text not null, " +
                    COLUMN_MILLIS + " LONG not null" +
                    ");";

    private static final String DATABASE_CREATE_SENTBOX =
            "create table " + DATABASE_TABLE_SENTBOX + "(" +
                    COLUMN_IDO + " integer primary key autoincrement, " +
                    COLUMN_UUID + " integer not null, " +
                    COLUMN_SENDER + " text not null, " +
                    COLUMN_RECIPIENT + " text not null, " +
                    COLUMN_SUMMARY + " text not null, " +
                    COLUMN_MILLIS + " LONG not null" +
                    ");";


    /**
     * Ends with a space so a caller appends a quoted pattern, for example summary LIKE '%call%'.
     * Unlike SELECTION_UUID it takes no ? argument.
     */
    public static final String SELECTION_LIKE_TITLE = COLUMN_SUMMARY + " LIKE ";
    /**
     * Bound with Long.toString(uuid), so uuid 42 becomes the argument "42". A delete with it
     * removes every row carrying that uuid.
     */
    public static final String SELECTION_UUID = COLUMN_UUID + " = ?";

    /**
     * SQL expression used as a projected column: friendname, a space and a line break, then first
     * name, a space and last name. For kate, Kate and Lee it yields kate, a line break, then Kate
     * Lee. SQLite's || gives NULL if any part is NULL, so a friend without a first or last name
     * shows as NULL.
     */
    public static final String Friend = COLUMN_FRIENDNAME + " || ' \n' || "
            + COLUMN_FRIEND_FIRST_NAME + "|| ' ' || "
            + COLUMN_FRIEND_LAST_NAME;


    /**
     * Passes no cursor factory. The database file is created on the first getWritableDatabase or
     * getReadableDatabase call, not here.
     */
    public DBHelper(Context context)  {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist. A new table must be added here and
        // to the drops in onUpgrade.
        db.execSQL(DATABASE_CREATE_FRIENDLIST);
        db.execSQL(DATABASE_CREATE_PREINBOX);
        db.execSQL(DATABASE_CREATE_INBOX);
        db.execSQL(DATABASE_CREATE_OUTBOX);
        db.execSQL(DATABASE_CREATE_SENTBOX);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all five tables whatever oldVersion and newVersion are, then rebuilds them through
        // onCreate, so every upgrade starts from empty tables.
        db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_FRIENDLIST+";");
        db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_PREINBOX+";");
        db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_INBOX+";");
        db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_OUTBOX+";");
        db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_SENTBOX+";");

        onCreate(db);
    }

    /**
     * Opens nothing. Each method below fetches its own database handle, so calling this first is
     * not required.
     */
    public DBHelper open() {
        return this;
    }

    //PREINBOX

    public void saveTaskPreinbox(ModelTask modelTask) {
        // _id is left out so SQLite assigns the next autoincrement key, and the task's getDate
        // value goes into millis. No existing row with the same uuid is checked for, so saving
        // twice makes two rows.
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();


        cv.put(COLUMN_UUID, modelTask.getLongUUID());
        cv.put(COLUMN_SENDER, modelTask.getSender());
        cv.put(COLUMN_RECIPIENT, modelTask.getRecipient());
        cv.put(COLUMN_SUMMARY, modelTask.getTitle());
        cv.put(COLUMN_MILLIS, modelTask.getDate());

        db.insert(DATABASE_TABLE_PREINBOX, null, cv);
        // Closing here means the next call on this helper reopens the database through
        // getWritableDatabase or getReadableDatabase.
        db.close();
    }

    public void PreinboxToInbox(long uuid) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The read, insert and delete share one transaction. If any of them throws, the
        // transaction ends unmarked and rolls back, leaving the row in preinbox.
        db.beginTransaction();
        try {

            // If no preinbox row has this uuid (already moved or deleted), modelTask stays null and
            // the method returns; the transaction is then ended without being marked successful,
            // so nothing is inserted or deleted.
            ModelTask modelTask = null;
            Cursor cursor = db.query(DATABASE_TABLE_PREINBOX, null, SELECTION_UUID, new String[] {Long.toString(uuid)}, null, null, null);
            if (cursor.moveToFirst()) {
                // getColumnIndex finds these names because the query passes null for columns,
                // which selects all of them.
                String sender = cursor.getString(cursor.getColumnIndex(COLUMN_SENDER));
                String recipient = cursor.getString(cursor.getColumnIndex(COLUMN_RECIPIENT));
                String title = cursor.getString(cursor.getColumnIndex(COLUMN_SUMMARY));
                long date = cursor.getLong(cursor.getColumnIndex(COLUMN_MILLIS));
                // Only the first matching row is copied. The uuid argument is reused because the
                // selection makes it equal to the stored column.
                modelTask = new ModelTask(uuid, sender, recipient, title, date);
            }
            // Closed before the early return so the cursor does not outlive the method on the
            // not-found path.
            cursor.close();
            if (modelTask == null) {
                return;
            }

            ContentValues cv = new ContentValues();
            cv.put(COLUMN_UUID, modelTask.getLongUUID());
            cv.put(COLUMN_SENDER, modelTask.getSender());
            cv.put(COLUMN_RECIPIENT, modelTask.getRecipient());
            cv.put(COLUMN_SUMMARY, modelTask.getTitle());
            cv.put(COLUMN_MILLIS, modelTask.getDate());

            // Keeps the uuid and the other values unchanged, but inbox assigns a fresh _id of its
            // own.
            db.insert(DATABASE_TABLE_INBOX, null, cv);

            // Removes every preinbox row with this uuid, even when several exist and only one was
            // copied.
            db.delete(DATABASE_TABLE_PREINBOX, SELECTION_UUID, new String[] {Long.toString(uuid)});

            db.setTransactionSuccessful();
        } finally {
            // Runs on every path, including the early return, so the transaction is always ended
            // and the handle closed.
            db.endTransaction();
            db.close();
        }

    }


    //INBOX

    public void saveTaskInbox(ModelTask modelTask) {
        // Inserts straight into inbox without passing through preinbox. Like the other saves, it
        // does not look for a row with the same uuid.
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();


        cv.put(COLUMN_UUID, modelTask.getLongUUID());
        cv.put(COLUMN_SENDER, modelTask.getSender());
        cv.put(COLUMN_RECIPIENT, modelTask.getRecipient());
        cv.put(COLUMN_SUMMARY, modelTask.getTitle());
        cv.put(COLUMN_MILLIS, modelTask.getDate());

        db.insert(DATABASE_TABLE_INBOX, null, cv);
        db.close();
    }

    //OUTBOX

    public void saveTaskOutbox(ModelTask modelTask) {
        // getAllTasksFromOutbox later finds this row by its sender, and OutboxToSentbox moves it
        // by its uuid.
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();


        cv.put(COLUMN_UUID, modelTask.getLongUUID());
        cv.put(COLUMN_SENDER, modelTask.getSender());
        cv.put(COLUMN_RECIPIENT, modelTask.getRecipient());
        cv.put(COLUMN_SUMMARY, modelTask.getTitle());
        cv.put(COLUMN_MILLIS, modelTask.getDate());

        db.insert(DATABASE_TABLE_OUTBOX, null, cv);
        db.close();
    }

    /**
     * Three separate calls, each opening and closing the database, with no transaction around
     * them. If the outbox row is missing, getTaskOutbox returns null and nothing is moved.
     */
    public void OutboxToSentbox(long uuid) {
        ModelTask modelTask = getTaskOutbox(uuid);
        if (modelTask == null) {
            return;
        }
        // Saving before removing means that if the remove fails, the task appears in both tables
        // rather than in neither.
        saveTaskSentbox(modelTask);
        removeTaskOutbox(uuid);
    }


    //SENTBOX

    public void saveTaskSentbox(ModelTask modelTask) {
        // Called by OutboxToSentbox with the task just read from outbox, uuid unchanged; it can
        // also be called directly.
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();


        cv.put(COLUMN_UUID, modelTask.getLongUUID());
        cv.put(COLUMN_SENDER, modelTask.getSender());
        cv.put(COLUMN_RECIPIENT, modelTask.getRecipient());
        cv.put(COLUMN_SUMMARY, modelTask.getTitle());
        cv.put(COLUMN_MILLIS, modelTask.getDate());

        db.insert(DATABASE_TABLE_SENTBOX, null, cv);
        db.close();
    }



    //FRIENDLIST


    public void addNewFriendFriendlist(ModelFriend modelFriend) {
        // SQLite assigns _id. Nothing stops the same username and friendname pair being added more
        // than once, and getFriendnames keeps such repeats.
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();


        cv.put(COLUMN_USERNAME, modelFriend.getUsername());
        cv.put(COLUMN_FRIENDNAME, modelFriend.getFriendName());
        cv.put(COLUMN_FRIEND_FIRST_NAME, modelFriend.getFriendFirstName());
        cv.put(COLUMN_FRIEND_LAST_NAME, modelFriend.getFriendLastName());
        cv.put(COLUMN_FRIEND_USER_INFO, modelFriend.getFriendUserInfo());

        db.insert(DATABASE_TABLE_FRIENDLIST, null, cv);
        db.close();
    }



    //REMOVE

    public void removeTaskPreinbox(long uuid) {
        // Deletes every row with this uuid. If none matches, zero rows are affected and nothing
        // else happens.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DATABASE_TABLE_PREINBOX, SELECTION_UUID, new String[] {Long.toString(uuid)});
        db.close();
    }

    /**
     * Same pattern as removeTaskPreinbox, applied to inbox. The two methods below do the same for
     * outbox and sentbox.
     */
    public void removeTaskInbox(long uuid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DATABASE_TABLE_INBOX, SELECTION_UUID, new String[] {Long.toString(uuid)});
        db.close();
    }

    public void removeTaskOutbox(long uuid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DATABASE_TABLE_OUTBOX, SELECTION_UUID, new String[] {Long.toString(uuid)});
        db.close();
    }

    public void removeTaskSentbox(long uuid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DATABASE_TABLE_SENTBOX, SELECTION_UUID, new String[] {Long.toString(uuid)});
        db.close();
    }



    //get ALL

    public List<ModelTask> getAllTaskFromPreinbox(String recipient) {
        // create a list of tasks to return
        List<ModelTask> toDoItems = new ArrayList<>();
        // String.valueOf on a null recipient gives the text "null", so a null argument matches
        // only rows whose recipient is that word.
        SQLiteDatabase db = this.getWritableDatabase();
        // query the preinbox table, getting the recipient's tasks, newest date first
        Cursor c = db.query(
                DATABASE_TABLE_PREINBOX, // which table to query
                new String[] {COLUMN_UUID, COLUMN_SENDER, COLUMN_RECIPIENT, COLUMN_SUMMARY, COLUMN_MILLIS}, // the columns to return
                COLUMN_RECIPIENT+" = ?", // the WHERE clause
                new String[] {String.valueOf(recipient)}, // values for the WHERE clause
                null, // group the rows
                null, // filter by row groups
                COLUMN_MILLIS+" DESC" // The sort order
        );

        // iterate through all found rows, adding to list
        if (c.moveToFirst()) {
            // Sorting is by millis, not _id. Rows saved with 1000 and 2000 come back as 2000 then
            // 1000, whatever order they were inserted in.
            do {
                long uuid = c.getLong(c.getColumnIndex(COLUMN_UUID));
                String sender = c.getString(c.getColumnIndex(COLUMN_SENDER));
                // Overwrites the parameter with the stored value, which the WHERE clause makes
                // equal to it.
                recipient = c.getString(c.getColumnIndex(COLUMN_RECIPIENT));
                String title = c.getString(c.getColumnIndex(COLUMN_SUMMARY));
                long date = c.getLong(c.getColumnIndex(COLUMN_MILLIS));
                ModelTask modelTask = new ModelTask(uuid, sender, recipient, title, date);
                toDoItems.add(modelTask);
            } while(c.moveToNext());
        }
        // close cursor and db to prevent memory leaks
        c.close();
        // The list is fully built before closing, so the caller gets plain objects and no open
        // cursor. An empty table or no match gives an empty list, not null.
        db.close();
        // return the list of items
        return toDoItems;
    }


    public List<ModelTask> getAllTasksFromInbox(String recipient) {
        // create a list of tasks to return
        List<ModelTask> toDoItems = new ArrayList<>();
        // Because the order is by _id, rows moved in by PreinboxToInbox come back in the order
        // they were moved, not by their millis.
        SQLiteDatabase db = this.getReadableDatabase();
        // query the inbox table, getting the recipient's tasks in insertion order
        Cursor c = db.query(
                DATABASE_TABLE_INBOX, // which table to query
                new String[] {COLUMN_UUID, COLUMN_SENDER, COLUMN_RECIPIENT, COLUMN_SUMMARY, COLUMN_MILLIS}, // the columns to return
                COLUMN_RECIPIENT+" = ?", // the WHERE clause
                new String[] {String.valueOf(recipient)}, // values for the WHERE clause
                null, // group the rows
                null, // filter by row groups
                COLUMN_IDI+" ASC" // The sort order
        );

        // iterate through all found rows, adding to list
        if (c.moveToFirst()) {
            do {
                long uuid = c.getLong(c.getColumnIndex(COLUMN_UUID));
                String sender = c.getString(c.getColumnIndex(COLUMN_SENDER));
                recipient = c.getString(c.getColumnIndex(COLUMN_RECIPIENT));
                String title = c.getString(c.getColumnIndex(COLUMN_SUMMARY));
                long date = c.getLong(c.getColumnIndex(COLUMN_MILLIS));
                ModelTask modelTask = new ModelTask(uuid, sender, recipient, title, date);
                toDoItems.add(modelTask);
            } while(c.moveToNext());
        }
        // close cursor and db to prevent memory leaks
        c.close();
        db.close();
        // return the list of items
        return toDoItems;
    }

    public List<ModelTask> getAllTasksFromOutbox(String sender) {
        // create a list of tasks to return
        List<ModelTask> toDoItems = new ArrayList<>();
        // Lists the given sender's rows still in outbox; OutboxToSentbox removes them from here as
        // it copies them to sentbox.
        SQLiteDatabase db = this.getReadableDatabase();
        // query the outbox table, getting the sender's tasks in insertion order
        Cursor c = db.query(
                DATABASE_TABLE_OUTBOX, // which table to query
                new String[] {COLUMN_UUID, COLUMN_SENDER, COLUMN_RECIPIENT, COLUMN_SUMMARY, COLUMN_MILLIS}, // the columns to return
                COLUMN_SENDER+" = ?", // the WHERE clause
                new String[] {String.valueOf(sender)}, // values for the WHERE clause
                null, // group the rows
                null, // filter by row groups
                COLUMN_IDO+" ASC" // The sort order
        );

        // iterate through all found rows, adding to list

        if (c.moveToFirst()) {
            do {
                long uuid = c.getLong(c.getColumnIndex(COLUMN_UUID));
                sender = c.getString(c.getColumnIndex(COLUMN_SENDER));
                String recipient = c.getString(c.getColumnIndex(COLUMN_RECIPIENT));
                String title = c.getString(c.getColumnIndex(COLUMN_SUMMARY));
                long date = c.getLong(c.getColumnIndex(COLUMN_MILLIS));
                ModelTask modelTask = new ModelTask(uuid, sender, recipient, title, date);
                toDoItems.add(modelTask);
            } while(c.moveToNext());

        }
        // close cursor and db to prevent memory leaks
        c.close();
        db.close();
        // return the list of items
        return toDoItems;
    }

    public List<ModelTask> getAllTasksFromSentbox(String sender) {
        // create a list of tasks to return
        List<ModelTask> toDoItems = new ArrayList<>();
        // Mirrors getAllTasksFromOutbox against sentbox, which is filled by OutboxToSentbox or a
        // direct saveTaskSentbox call.
        SQLiteDatabase db = this.getReadableDatabase();
        // query the sentbox table, getting the sender's tasks in insertion order
        Cursor c = db.query(
                DATABASE_TABLE_SENTBOX, // which table to query
                new String[] {COLUMN_UUID, COLUMN_SENDER, COLUMN_RECIPIENT, COLUMN_SUMMARY, COLUMN_MILLIS}, // the columns to return
                COLUMN_SENDER+" = ?", // the WHERE clause
                new String[] {String.valueOf(sender)}, // values for the WHERE clause
                null, // group the rows
                null, // filter by row groups
                COLUMN_IDS+" ASC" // The sort order
        );

        // iterate through all found rows, adding to list
        if (c.moveToFirst()) {
            do {
                long uuid = c.getLong(c.getColumnIndex(COLUMN_UUID));
                sender = c.getString(c.getColumnIndex(COLUMN_SENDER));
                String recipient = c.getString(c.getColumnIndex(COLUMN_RECIPIENT));
                String title = c.getString(c.getColumnIndex(COLUMN_SUMMARY));
                long date = c.getLong(c.getColumnIndex(COLUMN_MILLIS));
                ModelTask modelTask = new ModelTask(uuid, sender, recipient, title, date);
                toDoItems.add(modelTask);
            } while(c.moveToNext());
        }
        // close cursor and db to prevent memory leaks
        c.close();
        db.close();
        // return the list of items
        return toDoItems;
    }


    public Cursor getAllFriendsToDialog(String username) {
        // Returns _id plus the combined Friend column, sorted by friendname. The cursor and
        // database stay open, so the caller closes the cursor when done.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query(
                DATABASE_TABLE_FRIENDLIST,
                new String[] { COLUMN_IDF, Friend },
                COLUMN_USERNAME + " = ?", //selection
                new String[] { String.valueOf(username) }, // selectionArgs
                null, // groupBy
                null, // having
                COLUMN_FRIENDNAME + " ASC", // orderBy
                null); // LIMIT
        return c;
    }

    /**
     * The first argument false keeps a friendname stored twice for the same user twice, so the
     * rows match those of getAllFriendsToDialog one for one.
     */
    public Cursor getFriendnames(String username) {

        SQLiteDatabase db = this.getReadableDatabase();

        // Same filter and sort as getAllFriendsToDialog. Rows with equal friendnames have no
        // defined order between them.
        Cursor c = db.query(
                false,
                DATABASE_TABLE_FRIENDLIST,
                new String[] { COLUMN_FRIENDNAME },
                COLUMN_USERNAME + " = ?", //selection
                new String[] { String.valueOf(username) }, // selectionArgs
                null, // groupBy
                null, // having
                COLUMN_FRIENDNAME + " ASC", // orderBy
                null); // LIMIT
        return c;
    }

    public Cursor getAllFriends(String username) {

        SQLiteDatabase db = this.getReadableDatabase();

        // Projects every friendlist column except username, which the selection already fixes.
        Cursor c = db.query(
                DATABASE_TABLE_FRIENDLIST,
                new String[] { COLUMN_IDF, COLUMN_FRIENDNAME, COLUMN_FRIEND_FIRST_NAME, COLUMN_FRIEND_LAST_NAME, COLUMN_FRIEND_USER_INFO },
                COLUMN_USERNAME + " = ?", //selection
                new String[] { String.valueOf(username) }, // selectionArgs
                null, // groupBy
                null, // having
                COLUMN_FRIENDNAME + " ASC", // orderBy
                null); // LIMIT

        // Like the other cursor-returning methods, this leaves the database open for the caller.
        return c;
    }

    /**
     * Sorted by friendname descending, the reverse of the cursor methods, so names anna and boris
     * come back boris first.
     */
    public List<ModelFriend> getAllFriendsFromFriendlist(String username) {

        // create a list of friends to return
        List<ModelFriend> modelFriends = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.query(
                DATABASE_TABLE_FRIENDLIST,
                new String[] { COLUMN_IDO, COLUMN_FRIENDNAME, COLUMN_FRIEND_FIRST_NAME, COLUMN_FRIEND_LAST_NAME, COLUMN_FRIEND_USER_INFO },
                COLUMN_USERNAME + " = ?", //selection
                new String[] { String.valueOf(username) }, // selectionArgs
                null, // groupBy
                null, // having
                COLUMN_FRIENDNAME + " DESC"); // orderBy

        if (c.moveToFirst()) {
            do {
               // COLUMN_IDO is the friendlist key, so idf is the same value that
               // getAllFriendsToDialog returns as _id.
               long idf = c.getLong(c.getColumnIndex(COLUMN_IDO));
               String friendname = c.getString(c.getColumnIndex(COLUMN_FRIENDNAME));
               String first_name = c.getString(c.getColumnIndex(COLUMN_FRIEND_FIRST_NAME));
               String last_name = c.getString(c.getColumnIndex(COLUMN_FRIEND_LAST_NAME));
               String user_info = c.getString(c.getColumnIndex(COLUMN_FRIEND_USER_INFO));
               // username comes from the argument, not the cursor, since it is not projected and
               // every returned row matches it.
               ModelFriend modelFriend = new ModelFriend(idf, username, friendname, first_name, last_name, user_info);

               modelFriends.add(modelFriend);
            } while(c.moveToNext());
        }

        c.close();
        db.close();
        return modelFriends;

    }

    //GET ONE

    public ModelTask getTaskPreinbox(long uuid) {
        ModelTask modelTask = null;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                DATABASE_TABLE_PREINBOX,
                null,
                SELECTION_UUID,
                new String[] {Long.toString(uuid)}, //selectionArgs
                null, // groupBy
                null, // having
                null // orderBy
        );

        // No row gives null. With several matching rows, only the first one the cursor yields is
        // read, and no order is requested.
        if (cursor.moveToFirst()) {
            String sender = cursor.getString(cursor.getColumnIndex(COLUMN_SENDER));
            String recipient = cursor.getString(cursor.getColumnIndex(COLUMN_RECIPIENT));
            String title = cursor.getString(cursor.getColumnIndex(COLUMN_SUMMARY));
            long date = cursor.getLong(cursor.getColumnIndex(COLUMN_MILLIS));
            // The uuid argument is passed through because the selection makes it equal to the
            // stored column.
            modelTask = new ModelTask(uuid, sender, recipient, title, date);
        }
        cursor.close();
        db.close();
        return modelTask;
    }

    /**
     * Same lookup as getTaskPreinbox against inbox; null means no inbox row has this uuid.
     */
    public ModelTask getTaskInbox(long uuid) {
        ModelTask modelTask = null;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                DATABASE_TABLE_INBOX,
                null,
                SELECTION_UUID,
                new String[] {Long.toString(uuid)}, //selectionArgs
                null, // groupBy
                null, // having
                null // orderBy
        );

        if (cursor.moveToFirst()) {
            String sender = cursor.getString(cursor.getColumnIndex(COLUMN_SENDER));
            String recipient = cursor.getString(cursor.getColumnIndex(COLUMN_RECIPIENT));
            String title = cursor.getString(cursor.getColumnIndex(COLUMN_SUMMARY));
            long date = cursor.getLong(cursor.getColumnIndex(COLUMN_MILLIS));
            modelTask = new ModelTask(uuid, sender, recipient, title, date);
        }
        cursor.close();
        db.close();
        return modelTask;
    }

    /**
     * OutboxToSentbox relies on this: a null result stops the move before anything is written.
     */
    public ModelTask getTaskOutbox(long uuid) {
        ModelTask modelTask = null;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                DATABASE_TABLE_OUTBOX,
                null,
                SELECTION_UUID,
                new String[] {Long.toString(uuid)}, //selectionArgs
                null, // groupBy
                null, // having
                null // orderBy
        );

        if (cursor.moveToFirst()) {
            String sender = cursor.getString(cursor.getColumnIndex(COLUMN_SENDER));
            String recipient = cursor.getString(cursor.getColumnIndex(COLUMN_RECIPIENT));
            String title = cursor.getString(cursor.getColumnIndex(COLUMN_SUMMARY));
            long date = cursor.getLong(cursor.getColumnIndex(COLUMN_MILLIS));
            modelTask = new ModelTask(uuid, sender, recipient, title, date);
        }
        cursor.close();
        db.close();
        return modelTask;
    }

    /**
     * Same lookup against sentbox, so after OutboxToSentbox the moved task is found here under its
     * original uuid.
     */
    public ModelTask getTaskSentbox(long uuid) {
        ModelTask modelTask = null;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(
                DATABASE_TABLE_SENTBOX,
                null,
                SELECTION_UUID,
                new String[] {Long.toString(uuid)}, //selectionArgs
                null, // groupBy
                null, // having
                null // orderBy
        );

        if (cursor.moveToFirst()) {
            String sender = cursor.getString(cursor.getColumnIndex(COLUMN_SENDER));
            String recipient = cursor.getString(cursor.getColumnIndex(COLUMN_RECIPIENT));
            String title = cursor.getString(cursor.getColumnIndex(COLUMN_SUMMARY));
            long date = cursor.getLong(cursor.getColumnIndex(COLUMN_MILLIS));
            modelTask = new ModelTask(uuid, sender, recipient, title, date);
        }
        cursor.close();
        db.close();
        return modelTask;
    }



}
