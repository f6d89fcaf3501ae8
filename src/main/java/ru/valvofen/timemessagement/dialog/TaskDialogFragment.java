/*
 * Builds the message form for its two subclasses and sends a message to the server. createBuilder
 * inflates the layout, fills it from an existing task when given one, and wires three pickers.
 * Choosing a recipient opens a RecipientPickerFragment whose choice returns through
 * onActivityResult; the date and time dialogs write into the shared calendar field. The send
 * button reads the form into a ModelTask with readTask and posts it on an AsyncTask, and the reply
 * reaches the subclass's onAnswer on the main thread. createBuilder must run before readTask,
 * because the form fields are assigned only there.
 */
package ru.valvofen.timemessagement.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import ru.valvofen.timemessagement.MainActivity;
import ru.valvofen.timemessagement.R;
import ru.valvofen.timemessagement.RegistrationActivity;
import ru.valvofen.timemessagement.model.ModelTask;

/**
 * The message form shared by the new and the edit dialog: recipient from the friend list, text,
 * delivery date and time, and the server call that sends it.
 */
public abstract class TaskDialogFragment extends DialogFragment {

    /**
     * Request code that pairs the picker's result with this dialog in onActivityResult.
     */
    public static final int REQUEST_RECIPIENT = 1;

    protected EditText etRecipient;
    protected EditText etTitle;
    protected EditText etDate;
    protected EditText etTime;
    /**
     * Set to the moment the dialog object is created, so a new message defaults to now. Both
     * pickers change it in place, and readTask takes its millis.
     */
    protected Calendar calendar = Calendar.getInstance();

    /**
     * The form, filled with the values of the task when there is one, and its send button.
     */
    protected AlertDialog.Builder createBuilder(int title, final long uuid, ModelTask task) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);

        View customView = getActivity().getLayoutInflater().inflate(R.layout.dialog_task, null);
        etRecipient = getEditText(customView, R.id.tilDialogTask_recipient, R.string.task_recipient);
        etTitle = getEditText(customView, R.id.tilDialogTask_title, R.string.task_title);
        etDate = getEditText(customView, R.id.tilDialogTask_date, R.string.task_date);
        etTime = getEditText(customView, R.id.tilDialogTask_time, R.string.task_time);

        if (task != null) {
            etRecipient.setText(task.getRecipient());
            etTitle.setText(task.getTitle());
            calendar.setTimeInMillis(task.getDate());
        }
        // Runs even without a task, so the date and time fields never start blank.
        showDateTime();

        etRecipient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecipientPickerFragment recipientPicker = new RecipientPickerFragment();
                // The target fragment routes the picker's result to this dialog's onActivityResult
                // with REQUEST_RECIPIENT.
                recipientPicker.setTargetFragment(TaskDialogFragment.this, REQUEST_RECIPIENT);
                recipientPicker.show(getFragmentManager(), "RecipientPickerFragment");
            }
        });

        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Sets only the year, month and day, so the chosen hour and minute stay.
                        // DatePicker and Calendar both count months from 0, so the month passes
                        // through unchanged.
                        calendar.set(year, month, dayOfMonth);
                        showDateTime();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        etTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // Seconds are zeroed, so a time picked as 14:05 means 14:05:00 instead of
                        // keeping the seconds of the moment the dialog opened.
                        calendar.set(Calendar.SECOND, 0);
                        showDateTime();
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        });

        builder.setView(customView);

        builder.setPositiveButton(R.string.dialog_send, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Send uses the uuid given to createBuilder. An invalid form returns null, and
                // then nothing is posted.
                ModelTask task = readTask(uuid);
                if (task != null) {
                    sendTask(task);
                }
            }
        });
        return builder;
    }

    private EditText getEditText(View customView, int tilId, int hint) {
        TextInputLayout til = (TextInputLayout) customView.findViewById(tilId);
        // The hint is set on the TextInputLayout, so it floats above the field once text is
        // entered.
        til.setHint(getResources().getString(hint));
        return til.getEditText();
    }

    private void showDateTime() {
        // Both fields show the one calendar, so after any picker the visible date and time match
        // the millis that readTask will use.
        etDate.setText(new SimpleDateFormat("dd.MM.yyyy").format(calendar.getTime()));
        etTime.setText(new SimpleDateFormat("HH:mm").format(calendar.getTime()));
    }

    /**
     * The answer of RecipientPickerFragment: the chosen friend's username.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RECIPIENT && resultCode == Activity.RESULT_OK) {
            etRecipient.setText(data.getStringExtra(RecipientPickerFragment.TAG_RECIPIENT_SELECTED));
        }
    }

    /**
     * The message in the form, or null, with a toast, while the recipient or the text is empty.
     */
    protected ModelTask readTask(long uuid) {
        String recipient = etRecipient.getText().toString();
        String title = etTitle.getText().toString();
        if (TextUtils.isEmpty(recipient) || TextUtils.isEmpty(title)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.data_not_edit), Toast.LENGTH_LONG).show();
            return null;
        }
        // The sender always comes from MainActivity.username, whatever sender the task passed to
        // createBuilder had.
        return new ModelTask(uuid, MainActivity.username, recipient, title, calendar.getTimeInMillis());
    }

    /**
     * Sends the message to the server; its answer ("yes", "no" or "nonet") arrives in onAnswer,
     * after the dialog has closed.
     */
    private void sendTask(final ModelTask task) {
        // The application context is taken now, while the fragment is attached. The reply arrives
        // after the dialog has gone, and getActivity may then return null.
        final Context context = getActivity().getApplicationContext();

        class SendPostReqAsyncTask extends AsyncTask<Void, Void, String> {

            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                // All values travel as strings: the uuid and millis as decimal text, and the
                // message text under the key "text".
                postDataParams.put("uuid", String.valueOf(task.getLongUUID()));
                postDataParams.put("sender", task.getSender());
                postDataParams.put("recipient", task.getRecipient());
                postDataParams.put("text", task.getTitle());
                postDataParams.put("millis", String.valueOf(task.getDate()));

                return RegistrationActivity.post(context, "create-new-message.php", postDataParams);
            }

            @Override
            protected void onPostExecute(String answer) {
                // onPostExecute runs on the main thread, so onAnswer can call into the activity's
                // UI.
                onAnswer(task, answer);
            }
        }

        new SendPostReqAsyncTask().execute();
    }

    protected abstract void onAnswer(ModelTask task, String answer);
}
