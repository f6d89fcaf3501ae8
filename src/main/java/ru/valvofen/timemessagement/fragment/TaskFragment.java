package ru.valvofen.timemessagement.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.valvofen.timemessagement.R;
import ru.valvofen.timemessagement.adapter.TaskAdapter;
import ru.valvofen.timemessagement.model.ModelTask;

/**
 * One message box of the main screen. The list lives as long as the fragment, so MainActivity can
 * add to a box whose page the ViewPager has not created yet; each new view reads the box again.
 */
public abstract class TaskFragment extends Fragment {

    protected RecyclerView rvTasks;
    protected TaskAdapter taskAdapter = new TaskAdapter(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_tasks, container, false);

        rvTasks = (RecyclerView) rootView.findViewById(R.id.rvTasks);
        rvTasks.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTasks.setAdapter(taskAdapter);

        taskAdapter.setTasks(getTasksFromDB());

        return rootView;
    }

    public void addTask(ModelTask newTask, boolean saveToDB) {
        taskAdapter.addTask(newTask);
        if (saveToDB) {
            saveTaskToDB(newTask);
        }
    }

    public void removeTask(ModelTask task) {
        taskAdapter.removeTask(task.getLongUUID());
        removeTaskFromDB(task.getLongUUID());
    }

    /**
     * The other user of the message: the sender in the Inbox, the recipient elsewhere.
     */
    public String getName(ModelTask task) {
        return task.getRecipient();
    }

    public void onTaskClick(ModelTask task) {
    }

    protected abstract List<ModelTask> getTasksFromDB();

    protected abstract void saveTaskToDB(ModelTask task);

    protected abstract void removeTaskFromDB(long uuid);
}
