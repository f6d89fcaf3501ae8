/*
 * The Outbox box, read, saved and removed through the outbox table of MainActivity's user; its
 * rows name the recipient.
 */
package ru.valvofen.timemessagement.fragment;

import java.util.List;

import ru.valvofen.timemessagement.MainActivity;
import ru.valvofen.timemessagement.dialog.EditTaskDialogFragment;
import ru.valvofen.timemessagement.model.ModelTask;

public class OutboxFragment extends TaskFragment {

    @Override
    public void onTaskClick(ModelTask task) {
        // Tapping a row opens the edit dialog filled with that message.
        EditTaskDialogFragment.newInstance(task).show(getFragmentManager(), "EditTaskDialogFragment");
    }

    @Override
    protected List<ModelTask> getTasksFromDB() {
        return MainActivity.dbHelper.getAllTasksFromOutbox(MainActivity.username);
    }

    @Override
    protected void saveTaskToDB(ModelTask task) {
        MainActivity.dbHelper.saveTaskOutbox(task);
    }

    @Override
    protected void removeTaskFromDB(long uuid) {
        MainActivity.dbHelper.removeTaskOutbox(uuid);
    }
}
