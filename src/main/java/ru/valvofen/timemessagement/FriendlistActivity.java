/*
 * Shows the friend list. onCreate loads the saved username and opens the local database into
 * static fields, puts a FriendlistFragment in the container, and sets up a toolbar with a back
 * arrow and a menu. The menu's search item opens UserSearchActivity. Coming back from that screen
 * restarts this activity, which empties the list's adapter and has the fragment read the friends
 * from the database again.
 */
package ru.valvofen.timemessagement;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import ru.valvofen.timemessagement.adapter.FriendlistAdapter;
import ru.valvofen.timemessagement.database.DBHelper;
import ru.valvofen.timemessagement.fragment.FriendlistFragment;

public class FriendlistActivity extends AppCompatActivity {
    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_USERNAME = "my_username";

    /**
     * Static like dbHelper, so other classes read both without holding this activity; both are
     * assigned anew on each onCreate, before the fragment is added.
     */
    public static String username;

    public static DBHelper dbHelper;

    FriendlistFragment friendlistFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences mSettings = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
        // Falls back to "0" when nothing has been saved under this key.
        username = mSettings.getString(APP_PREFERENCES_USERNAME, "0");
        dbHelper = new DBHelper(getApplicationContext());

        setContentView(R.layout.activity_friendlist);
        friendlistFragment = new FriendlistFragment();
        getFragmentManager().beginTransaction().replace(R.id.container_friendlist, friendlistFragment).commit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_friendlist);
        if (toolbar != null){
            toolbar.setTitle(R.string.friendlist);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendlistActivity.this.onBackPressed();
                }
            });
        }
    }

    /**
     * Back from the user search: the list is read again, so the friends added there show.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The list view sits in the fragment's layout but is found through this activity's view
        // tree. Its adapter is emptied before the fragment rereads the database, so the rows come
        // from that read alone.
        RecyclerView rvFriendlist = (RecyclerView) findViewById(R.id.rvFriendlistFriends);
        ((FriendlistAdapter) rvFriendlist.getAdapter()).removeAllFriends();
        friendlistFragment.addFriendsFromDBFriendlist();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_friendlist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.usersearch_button:
                // Opening the search stops this activity, so returning from it runs onRestart,
                // which refreshes the list.
                startActivity(new Intent(this, UserSearchActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
