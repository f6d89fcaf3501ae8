/*
 * The Inbox box. Its rows name each message's sender, and its list is read from, saved to and
 * removed from the inbox table for the username held by MainActivity.
 */
package ru.valvofen.timemessagement.fragment;

import java.util.List;

import ru.valvofen.timemessagement.MainActivity;
import ru.valvofen.timemessagement.model.ModelTask;

public class InboxFragment extends TaskFragment {

    @Override
    public String getName(ModelTask task) {
        return task.getSender();
    }

    @Override
    protected List<ModelTask> getTasksFromDB() {
        return MainActivity.dbHelper.getAllTasksFromInbox(MainActivity.username);
    }

    @Override
    protected void saveTaskToDB(ModelTask task) {
        MainActivity.dbHelper.saveTaskInbox(task);
    }

    @Override
    protected void removeTaskFromDB(long uuid) {
        MainActivity.dbHelper.removeTaskInbox(uuid);
    }
}
