/*
 * Binds the messages of one box to list rows. The owning TaskFragment supplies the name shown in
 * each row and receives row clicks. The fragment replaces the whole list when its view is built
 * and later adds or removes single messages. Each change notifies the RecyclerView, which redraws
 * one row or all of them.
 */
package ru.valvofen.timemessagement.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.valvofen.timemessagement.R;
import ru.valvofen.timemessagement.fragment.TaskFragment;
import ru.valvofen.timemessagement.model.ModelTask;

/**
 * Rows of one message box: the other user's name, the text and the delivery date and time.
 */
public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {

    private static final String DATE_TIME_FORMAT = "dd.MM.yyyy HH:mm";

    TaskFragment taskFragment;

    /**
     * Starts empty so that addTask works before setTasks. setTasks then keeps the list it is given
     * as the adapter's own list instead of copying it.
     */
    List<ModelTask> tasks;

    public TaskAdapter(TaskFragment taskFragment) {
        this.taskFragment = taskFragment;

        tasks = new ArrayList<ModelTask>();
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.model_task, viewGroup, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder taskViewHolder, int i) {
        final ModelTask task = tasks.get(i);

        // Asking the fragment lets one adapter show the sender in the Inbox and the recipient in
        // the other boxes.
        taskViewHolder.name.setText(taskFragment.getName(task));
        taskViewHolder.title.setText(task.getTitle());
        // getDate is epoch millis, formatted in the device's default time zone.
        taskViewHolder.date.setText(new SimpleDateFormat(DATE_TIME_FORMAT).format(task.getDate()));

        taskViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskFragment.onTaskClick(task);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    protected class TaskViewHolder extends RecyclerView.ViewHolder {
        protected TextView name;
        protected TextView title;
        protected TextView date;

        public TaskViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.tvTaskName);
            title = (TextView) itemView.findViewById(R.id.tvTaskTitle);
            date = (TextView) itemView.findViewById(R.id.tvTaskDate);
        }
    }

    public void setTasks(List<ModelTask> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    public void addTask(ModelTask task) {
        tasks.add(task);
        // After the append, the new row's index is the size minus one: with two messages, the
        // third lands at index 2.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Drops every message with this uuid, not just the first, then redraws all rows, because the
     * removed positions are not tracked.
     */
    public void removeTask(long uuid) {
        Iterator<ModelTask> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getLongUUID() == uuid) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }
}
