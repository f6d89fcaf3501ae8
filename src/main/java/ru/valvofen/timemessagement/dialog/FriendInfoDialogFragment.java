/*
 * Shows one friend's username, full name and info text in an alert dialog with a single OK button.
 * newInstance copies the four strings from a ModelFriend into the fragment's argument bundle.
 * onCreateDialog reads them back by the same keys, fills the three text fields of the inflated
 * layout and builds the dialog. Because the data travels through the arguments rather than through
 * fields, the framework can re-create the fragment and still rebuild the same dialog.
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

import ru.valvofen.timemessagement.R;
import ru.valvofen.timemessagement.model.ModelFriend;

public class FriendInfoDialogFragment extends DialogFragment {

    /**
     * Use this instead of the constructor, because onCreateDialog calls getArguments() and expects
     * all four keys set here. A friend with null fields stores null values.
     */
    public static FriendInfoDialogFragment newInstance(ModelFriend newFriend){
        FriendInfoDialogFragment friendInfoDialogFragment = new FriendInfoDialogFragment();

        Bundle args = new Bundle();
        args.putString("friendname", newFriend.getFriendName());
        args.putString("friendFirstName", newFriend.getFriendFirstName());
        args.putString("friendLastName", newFriend.getFriendLastName());
        args.putString("friendUserInfo", newFriend.getFriendUserInfo());
        friendInfoDialogFragment.setArguments(args);
        return friendInfoDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // These key strings must match the ones written in newInstance exactly, because a
        // mismatched key reads back as null.
        final Bundle mArgs = getArguments();
        String friendname = mArgs.getString("friendname");
        String friendFirstName = mArgs.getString("friendFirstName");
        String friendLastName = mArgs.getString("friendLastName");
        String friendUserInfo = mArgs.getString("friendUserInfo");


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_friend_info);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the AlertDialog, not a container, hosts the view
        // through setView.
        View customView = inflater.inflate(R.layout.dialog_friend_info, null );

        TextInputLayout tilFriendname = (TextInputLayout)customView.findViewById(R.id.tilDialogFriend_username);
        EditText etFriendname = tilFriendname.getEditText();

        TextInputLayout tilFriendFirstLastname = (TextInputLayout)customView.findViewById(R.id.tilDialogFriend_userFirstLastName);
        EditText etFriendFirstLastname = tilFriendFirstLastname.getEditText();

        TextInputLayout tilFriendUserInfo = (TextInputLayout)customView.findViewById(R.id.tilDialogFriend_userInfo);
        EditText etFriendUserInfo = tilFriendUserInfo.getEditText();

        etFriendname.setText(friendname);   //установить начальным значением имя друга
        tilFriendname.setHint(getResources().getString(R.string.username));

        // Joins the two names with one space, so "Ivan" and "Petrov" give "Ivan Petrov". A null
        // part is concatenated as the text "null".
        String FirstLastName = friendFirstName + " " + friendLastName;
        etFriendFirstLastname.setText(FirstLastName);

        etFriendUserInfo.setText(friendUserInfo);


        builder.setView(customView);

        builder.setPositiveButton(R.string.dialog_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        return alertDialog;

    }

}
