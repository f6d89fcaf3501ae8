/*
 * Shows a searched user's profile in the same layout as the friend-info dialog and offers to add
 * that user to the current user's friend list. newInstance packs the user's four strings into the
 * arguments. onCreateDialog reads them, fills the three text fields, and sets up an add button and
 * a cancel button. The add button builds a ModelFriend owned by UserSearchActivity.username and
 * saves it through UserSearchActivity.dbHelper, so both statics must be set while this dialog is
 * shown.
 */
package ru.valvofen.timemessagement.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import ru.valvofen.timemessagement.R;
import ru.valvofen.timemessagement.UserSearchActivity;
import ru.valvofen.timemessagement.model.ModelFriend;

public class UserInfoDialogFragment extends DialogFragment {
    /**
     * The keys use an "f" prefix and must match the ones read in onCreateDialog, because the
     * dialog is built only from these arguments.
     */
    public static UserInfoDialogFragment newInstance(ModelFriend newFriend){
        UserInfoDialogFragment userinfoDialogFragment = new UserInfoDialogFragment();

        Bundle args = new Bundle();
        args.putString("fUsername", newFriend.getFriendName());
        args.putString("fFirstName", newFriend.getFriendFirstName());
        args.putString("fLastName", newFriend.getFriendLastName());
        args.putString("fUserInfo", newFriend.getFriendUserInfo());
        userinfoDialogFragment.setArguments(args);
        return userinfoDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle mArgs = getArguments();
        // Declared final so the add-button listener below can capture them.
        final String friendname = mArgs.getString("fUsername");
        final String friendFirstName = mArgs.getString("fFirstName");
        final String friendLastName = mArgs.getString("fLastName");
        final String friendUserInfo = mArgs.getString("fUserInfo");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_friend_info);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View customView = inflater.inflate(R.layout.dialog_friend_info, null );

        TextInputLayout tilFriendname = (TextInputLayout)customView.findViewById(R.id.tilDialogFriend_username);
        EditText etFriendname = tilFriendname.getEditText();

        TextInputLayout tilFriendFirstLastname = (TextInputLayout)customView.findViewById(R.id.tilDialogFriend_userFirstLastName);
        EditText etFriendFirstLastname = tilFriendFirstLastname.getEditText();

        TextInputLayout tilFriendUserInfo = (TextInputLayout)customView.findViewById(R.id.tilDialogFriend_userInfo);
        EditText etFriendUserInfo = tilFriendUserInfo.getEditText();

        etFriendname.setText(friendname);   //установить начальным значением имя друга
        // Same join as in the friend-info dialog: the first name, one space, then the last name.
        String FirstLastName = friendFirstName + " " + friendLastName;
        etFriendFirstLastname.setText(FirstLastName);
        etFriendUserInfo.setText(friendUserInfo);
        tilFriendname.setHint(getResources().getString(R.string.username));


        builder.setView(customView);

        // Created once per dialog, but its fields are set only when the add button is clicked. No
        // row is written if the user cancels.
        final ModelFriend newFriend = new ModelFriend();

        builder.setPositiveButton(R.string.add_to_friendlist,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // The owner is the logged-in user, and the friend fields come from the
                        // arguments rather than from the text fields. Text typed into the dialog
                        // is therefore not what gets saved.
                        newFriend.setUsername(UserSearchActivity.username);
                        newFriend.setFriendName(friendname);
                        newFriend.setFriendFirstName(friendFirstName);
                        newFriend.setFriendLastName(friendLastName);
                        newFriend.setFriendUserInfo(friendUserInfo);

                        UserSearchActivity.dbHelper.addNewFriendFriendlist(newFriend);

                        Toast.makeText(getActivity(), getResources().getString(R.string.user_added), Toast.LENGTH_LONG).show();

                        dialog.dismiss();
                    }
                });


        builder.setNegativeButton(R.string.dialog_cancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // cancel() also fires any cancel listener, unlike the dismiss() used by
                        // the add button.
                        dialog.cancel();
                    }
                });




        AlertDialog alertDialog = builder.create();

        return alertDialog;
    }
}
