/*
 * Hosts the main screen: three tabs (inbox, outbox, sent) in a ViewPager, a floating button that
 * opens the task-adding dialog, and a menu leading to other screens. On creation it sends a user
 * with no saved username to registration, then initialises the preference helper and a shared
 * database helper and builds the UI. The activity implements both task dialogs' listener
 * interfaces, and their outcomes arrive in the callbacks at the end, which route each task to the
 * outbox or sent fragment taken from the adapter in setUI. It also publishes the application
 * context, settings and database helper through static fields for other classes.
 */
package ru.valvofen.timemessagement;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import ru.valvofen.timemessagement.adapter.TabAdapter;
import ru.valvofen.timemessagement.database.DBHelper;
import ru.valvofen.timemessagement.dialog.AddingTaskDialogFragment;
import ru.valvofen.timemessagement.dialog.EditTaskDialogFragment;
import ru.valvofen.timemessagement.fragment.InboxFragment;
import ru.valvofen.timemessagement.fragment.OutboxFragment;
import ru.valvofen.timemessagement.fragment.SentboxFragment;
import ru.valvofen.timemessagement.model.ModelTask;

public class MainActivity extends AppCompatActivity
        implements
            AddingTaskDialogFragment.AddingTaskListener,
            EditTaskDialogFragment.EditingTaskListener {

    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_USERNAME = "my_username";
    public static final String APP_PREFERENCES_PASSWORD = "my_password";
    public static final String APP_PREFERENCES_FIRST_NAME = "my_first_name";
    public static final String APP_PREFERENCES_LAST_NAME = "my_last_name";
    public static final String APP_PREFERENCES_USER_INFO = "my_user_info";

    /**
     * Application context saved in onCreate; it stays null until the first onCreate runs, so
     * getMainContext returns null before then.
     */
    private static Context mContext;
    public static SharedPreferences mSettings;
    PreferenceHelper preferenceHelper;
    TabAdapter tabAdapter;
    InboxFragment inboxFragment;
    OutboxFragment outboxFragment;
    SentboxFragment sentboxFragment;
    /**
     * Username read from settings in onCreate; it holds "0" when none is saved.
     */
    public static String username;
    FragmentManager fragmentManager;
    /**
     * Shared database helper, replaced with a new instance on every onCreate.
     */
    public static DBHelper dbHelper;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        this.mContext = getApplicationContext();

        // The default "0" stands for a missing username and is the same literal tested on the next
        // line, so a username actually saved as "0" would also send the user to registration.
        username = mSettings.getString(APP_PREFERENCES_USERNAME, "0");
        if("0".equalsIgnoreCase(username)) {
            // startActivity only queues the launch, so the rest of onCreate still runs; the
            // new-task and clear-task flags clear the current task when registration opens.
            redirectionToRegistration();
        }

        // init must run before getInstance is used; PrefActivity repeats the same pair for the
        // same reason.
        PreferenceHelper.getInstance().init(getApplicationContext());
        preferenceHelper = PreferenceHelper.getInstance();
        fragmentManager = getFragmentManager();

        dbHelper = new DBHelper(getApplicationContext());

        setUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.activityPaused();
    }

    public static Context getMainContext() {
        return mContext;
    }

    public void redirectionToRegistration() {
        Intent intent_registration = new Intent(this, RegistrationActivity.class);
        intent_registration.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent_registration);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.friendlist_button:
                Intent intent_friendlist = new Intent(this, FriendlistActivity.class);
                startActivity(intent_friendlist);
                return true;
            case R.id.helpActivity_button:
                Intent intent_about = new Intent(this, AboutActivity.class);
                startActivity(intent_about);
                return true;
            case R.id.prefActivity_button:
                Intent intent_pref = new Intent(this, PrefActivity.class);
                startActivity(intent_pref);
                return true;
            case R.id.refresh_button:
                // Refresh starts this screen again; CLEAR_TOP removes whatever sits above
                // MainActivity in the task first.
                Intent intent_refresh = new Intent(this, MainActivity.class);
                intent_refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_refresh);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setUI() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            setSupportActionBar(toolbar);
        }

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Tabs are added in the order inbox, outbox, sent, and the adapter gets the tab count (3),
        // so a tab's position is also its pager page.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.inbox));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.outbox));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.sentbox));

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        tabAdapter = new TabAdapter(fragmentManager, tabLayout.getTabCount());
        viewPager.setAdapter(tabAdapter);
        // Pager and tabs stay in sync both ways: swiping updates the tab through this listener,
        // and tapping a tab moves the pager in onTabSelected below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // These references receive every dialog callback below; each is whatever the adapter's
        // getItem returns for that position constant.
        inboxFragment = (InboxFragment) tabAdapter.getItem(TabAdapter.INBOX_FRAGMENT_POSITION);
        outboxFragment = (OutboxFragment) tabAdapter.getItem(TabAdapter.OUTBOX_FRAGMENT_POSITION);
        sentboxFragment = (SentboxFragment) tabAdapter.getItem(TabAdapter.SENTBOX_FRAGMENT_POSITION);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment addingTaskDialogFragment = new AddingTaskDialogFragment();
                // The activity implements AddingTaskListener, and the callbacks below handle the
                // dialog's outcomes.
                addingTaskDialogFragment.show(fragmentManager, "AddingTaskDialogFragment");
            }
        });
    }

    @Override
    public void onTaskAdded(ModelTask newTask) {
        // A sent task lands in the sent tab; each unsent outcome below goes to the outbox instead,
        // differing only in the toast shown.
        Toast.makeText(this, getResources().getString(R.string.sent), Toast.LENGTH_LONG).show();
        sentboxFragment.addTask(newTask,true);
    }
    @Override
    public void onTaskAddingCancel(ModelTask newTask) {
        Toast.makeText(this, getResources().getString(R.string.saved), Toast.LENGTH_LONG).show();
        outboxFragment.addTask(newTask,true);
    }
    @Override
    public void onTaskAddingCancel_no(ModelTask newTask) {
        Toast.makeText(getMainContext(), getResources().getString(R.string.reminder_not_send), Toast.LENGTH_SHORT).show();
        outboxFragment.addTask(newTask,true);
    }
    @Override
    public void onTaskAddingCancel_nonet(ModelTask newTask) {
        Toast.makeText(getMainContext(), getResources().getString(R.string.reminder_no_net), Toast.LENGTH_SHORT).show();
        outboxFragment.addTask(newTask,true);
    }


    @Override
    public void onTaskEdited(ModelTask updatedTask) {
        Toast.makeText(this, getResources().getString(R.string.saved), Toast.LENGTH_LONG).show();
        // Each edit outcome removes the task from the outbox first, then either adds the updated
        // task back to the outbox or, when it was sent, moves it to the sent tab.
        outboxFragment.removeTask(updatedTask);
        outboxFragment.addTask(updatedTask,true);
    }
    @Override
    public void onTaskEdited_no(ModelTask updatedTask) {
        Toast.makeText(getMainContext(), getResources().getString(R.string.reminder_not_send), Toast.LENGTH_SHORT).show();
        outboxFragment.removeTask(updatedTask);
        outboxFragment.addTask(updatedTask,true);
    }
    @Override
    public void onTaskEdited_nonet(ModelTask updatedTask) {
        Toast.makeText(getMainContext(), getResources().getString(R.string.reminder_no_net), Toast.LENGTH_SHORT).show();
        outboxFragment.removeTask(updatedTask);
        outboxFragment.addTask(updatedTask,true);
    }

    @Override
    public void onTaskEditSent(ModelTask updatedTask) {
        Toast.makeText(this, getResources().getString(R.string.sent), Toast.LENGTH_LONG).show();
        outboxFragment.removeTask(updatedTask);
        sentboxFragment.addTask(updatedTask,true);
    }
}
