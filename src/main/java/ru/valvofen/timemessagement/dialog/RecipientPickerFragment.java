/*
 * Lists the current user's friends from the local database in a single-choice dialog and reports
 * the picked username to the fragment set as target. onCreateDialog opens a DBHelper and the
 * cursor that backs the list. The click listener resolves the clicked position to a username with
 * a second query. onDestroy closes both the cursor and the helper.
 */
package ru.valvofen.timemessagement.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import ru.valvofen.timemessagement.MainActivity;
import ru.valvofen.timemessagement.R;
import ru.valvofen.timemessagement.database.DBHelper;

/**
 * Single-choice list of the current user's friends; the chosen username goes back to the target
 * fragment as the "recipient" extra.
 */
public class RecipientPickerFragment extends DialogFragment {

    public static final String TAG_RECIPIENT_SELECTED = "recipient";
    Cursor friendnames;
    DBHelper dbHelper;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in fields because the dialog list reads from this cursor while it is shown, and
        // onDestroy closes both.
        dbHelper = new DBHelper(MainActivity.getMainContext());
        friendnames = dbHelper.getAllFriendsToDialog(MainActivity.username);   //получаем значения для select
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);
        adb.setTitle(getResources().getString(R.string.task_recipient));
        // The display column is the SQL expression that getAllFriendsToDialog selects.
        adb.setCursor(friendnames, myClickListener, DBHelper.Friend);
        return adb.create();
    }

    /**
     * Клик по элементу
     */
    android.content.DialogInterface.OnClickListener myClickListener = new android.content.DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

            // `which` is the row position in the dialog's cursor. The name taken here matches the
            // clicked row only when getFriendnames returns the friends in the same order as
            // getAllFriendsToDialog.
            Cursor cursor = dbHelper.getFriendnames(MainActivity.username);
            String usernames[] = new String[cursor.getCount()];
            if (cursor.moveToFirst()) {
                for(int i=0; i<cursor.getCount(); i++){
                    usernames[i]=cursor.getString(0);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            Intent intent = new Intent();
            intent.putExtra(TAG_RECIPIENT_SELECTED, usernames[which]);
            // The result is delivered by calling onActivityResult directly, so a target fragment
            // must be set with setTargetFragment before showing. The request code is passed back
            // so the target can tell this result apart from others.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,
                    intent);   //отправил данные обратно

        }
    };



    @Override
    public void onDestroy() {
        super.onDestroy();
        friendnames.close();
        dbHelper.close();
    }

    public void onRecipientSet() {

    }

}
