/*
 * Dialog for a new message. It builds the shared form under a freshly drawn id and adds a cancel
 * button. The server's answer to a send becomes one of four calls on the hosting activity.
 */
package ru.valvofen.timemessagement.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.UUID;

import ru.valvofen.timemessagement.R;
import ru.valvofen.timemessagement.model.ModelTask;

public class AddingTaskDialogFragment extends TaskDialogFragment {

    public interface AddingTaskListener {
        void onTaskAdded(ModelTask newTask);

        void onTaskAddingCancel(ModelTask newTask);

        void onTaskAddingCancel_no(ModelTask newTask);

        void onTaskAddingCancel_nonet(ModelTask newTask);
    }

    private AddingTaskListener addingTaskListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement AddingTaskListener; any other host fails here with a
        // ClassCastException.
        addingTaskListener = (AddingTaskListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // One random id serves both buttons, so the task handed on at cancel and the task that is
        // sent carry the same uuid.
        final long uuid = UUID.randomUUID().getMostSignificantBits();
        AlertDialog.Builder builder = createBuilder(R.string.dialog_new_task, uuid, null);

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel still reads the form. When the form is valid the listener gets the unsent
                // message; otherwise only the empty-field toast shows.
                ModelTask task = readTask(uuid);
                if (task != null) {
                    addingTaskListener.onTaskAddingCancel(task);
                }
            }
        });

        return builder.create();
    }

    @Override
    protected void onAnswer(ModelTask task, String answer) {
        if ("yes".equalsIgnoreCase(answer)) {
            addingTaskListener.onTaskAdded(task);
        } else if ("no".equalsIgnoreCase(answer)) {
            addingTaskListener.onTaskAddingCancel_no(task);
        } else {
            addingTaskListener.onTaskAddingCancel_nonet(task);
        }
    }
}
