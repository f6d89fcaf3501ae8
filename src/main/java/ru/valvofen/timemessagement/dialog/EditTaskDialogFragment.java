/*
 * Dialog for changing a message opened from the Outbox. newInstance stores the message's fields as
 * fragment arguments, and onCreateDialog rebuilds the message from them and fills the shared form
 * with it under the same uuid. Its save button hands on the changes without sending. The server's
 * answer to a send becomes one of three listener calls on the hosting activity.
 */
package ru.valvofen.timemessagement.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import ru.valvofen.timemessagement.R;
import ru.valvofen.timemessagement.model.ModelTask;

public class EditTaskDialogFragment extends TaskDialogFragment {

    public interface EditingTaskListener {
        void onTaskEdited(ModelTask updatedTask);

        void onTaskEdited_no(ModelTask updatedTask);

        void onTaskEdited_nonet(ModelTask updatedTask);

        void onTaskEditSent(ModelTask updatedTask);
    }

    private EditingTaskListener editingTaskListener;

    public static EditTaskDialogFragment newInstance(ModelTask task) {
        EditTaskDialogFragment editTaskDialogFragment = new EditTaskDialogFragment();

        // The values go into the arguments Bundle because the framework keeps fragment arguments
        // when it recreates the dialog, for instance after a rotation.
        Bundle args = new Bundle();
        args.putLong("uuid", task.getLongUUID());
        args.putString("sender", task.getSender());
        args.putString("recipient", task.getRecipient());
        args.putString("title", task.getTitle());
        args.putLong("date", task.getDate());
        editTaskDialogFragment.setArguments(args);
        return editTaskDialogFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts must implement EditingTaskListener, or this cast throws a ClassCastException.
        editingTaskListener = (EditingTaskListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle mArgs = getArguments();
        // Reusing the stored uuid means both the save and the send carry the original message's id
        // instead of a new one.
        final long uuid = mArgs.getLong("uuid");
        ModelTask task = new ModelTask(uuid, mArgs.getString("sender"), mArgs.getString("recipient"),
                mArgs.getString("title"), mArgs.getLong("date"));

        AlertDialog.Builder builder = createBuilder(R.string.dialog_edit_task, uuid, task);

        // Save fills the AlertDialog's negative slot. It only hands the edited message to the
        // listener and makes no server call.
        builder.setNegativeButton(R.string.dialog_save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ModelTask updatedTask = readTask(uuid);
                if (updatedTask != null) {
                    editingTaskListener.onTaskEdited(updatedTask);
                }
            }
        });

        return builder.create();
    }

    @Override
    protected void onAnswer(ModelTask task, String answer) {
        if ("yes".equalsIgnoreCase(answer)) {
            // A successful send is reported through onTaskEditSent; onTaskEdited is called only by
            // the save button.
            editingTaskListener.onTaskEditSent(task);
        } else if ("no".equalsIgnoreCase(answer)) {
            editingTaskListener.onTaskEdited_no(task);
        } else {
            editingTaskListener.onTaskEdited_nonet(task);
        }
    }
}
