/*
 * The Sentbox box, backed by the sentbox table of MainActivity's user. Its rows name the
 * recipient, and because the base onTaskClick is empty, taps do nothing.
 */
package ru.valvofen.timemessagement.fragment;

import java.util.List;

import ru.valvofen.timemessagement.MainActivity;
import ru.valvofen.timemessagement.model.ModelTask;

public class SentboxFragment extends TaskFragment {

    @Override
    protected List<ModelTask> getTasksFromDB() {
        return MainActivity.dbHelper.getAllTasksFromSentbox(MainActivity.username);
    }

    @Override
    protected void saveTaskToDB(ModelTask task) {
        MainActivity.dbHelper.saveTaskSentbox(task);
    }

    @Override
    protected void removeTaskFromDB(long uuid) {
        MainActivity.dbHelper.removeTaskSentbox(uuid);
    }
}
