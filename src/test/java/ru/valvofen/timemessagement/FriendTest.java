/*
 * Drives the friend list and user search screens under Robolectric against the TimeMessageServer
 * that AppTestBase starts. openFriendlist registers ann as the app's user, stores her friend bob
 * and dan, a friend of another user, and opens FriendlistActivity through the main screen's menu.
 * The tests read the shown rows with names, open a row's card with tap, and reach the search
 * screen through search. Server answers arrive later on the main looper, so tests that depend on
 * them wait with idleUntil.
 */
package ru.valvofen.timemessagement;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FriendTest extends AppTestBase {

    private ActivityController<FriendlistActivity> friendlist;
    private ActivityController<UserSearchActivity> searchScreen;

    /** Opens the friend list from the main screen's menu. */
    @Before
    public void openFriendlist() {
        register("ann", true);
        addFriend("ann", "bob");
        // dan belongs to cid, so a list that shows only "bob;" proves the list is limited to the
        // app user's friends.
        addFriend("cid", "dan");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.friendlist_button);
        // The activity is built from the intent that MainActivity fired, the way Android would
        // start that screen.
        friendlist = Robolectric.buildActivity(FriendlistActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static String names(RecyclerView list) {
        // Pending main looper work runs first, so rows posted by the adapter are in place before
        // they are counted.
        shadowOf(getMainLooper()).idle();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.tvFriendName_friendlist)).getText()).append(';');
        }
        return names.toString();
    }

    /** Taps a row; the lists open their card after a short highlight. */
    private static AlertDialog tap(RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        // idleFor advances the looper clock by 200 ms, which lets the delayed card appear; idle()
        // alone runs only the tasks already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String field(AlertDialog dialog, int til) {
        // The card's values live in the EditText that each TextInputLayout wraps.
        return ((TextInputLayout) dialog.findViewById(til)).getEditText().getText().toString();
    }

    @Test
    public void showsTheStoredFriendsAndTheirCards() {
        RecyclerView list = (RecyclerView) friendlist.get().findViewById(R.id.rvFriendlistFriends);
        assertEquals("bob;", names(list));

        AlertDialog card = tap(list, 0);
        assertEquals("bob", field(card, R.id.tilDialogFriend_username));
        // addFriend stored "bobF" and "bobL", and the card shows them joined by a space.
        assertEquals("bobF bobL", field(card, R.id.tilDialogFriend_userFirstLastName));
    }

    /** Searches from the friend list's menu, returning the search screen. */
    private UserSearchActivity search(String text) {
        shadowOf(friendlist.get()).clickMenuItem(R.id.usersearch_button);
        // The controller is kept in searchScreen so that a test can move the search screen through
        // its lifecycle.
        searchScreen = Robolectric.buildActivity(UserSearchActivity.class,
                shadowOf(friendlist.get()).getNextStartedActivity()).setup();
        UserSearchActivity activity = searchScreen.get();
        ((EditText) activity.findViewById(R.id.etUserSearch)).setText(text);
        activity.findViewById(R.id.buttonUserSearch).performClick();
        return activity;
    }

    @Test
    public void aUserFoundBySearchIsAddedAndShowsInTheFriendList() throws Exception {
        register("eve", false);
        register("evelyn", false);
        // TimeMessageServer matches any username that contains the search text and keeps users in
        // registration order. "eve" therefore finds eve, then evelyn.
        UserSearchActivity activity = search("eve");

        // The wait ends once the result list exists in the view tree, which marks the server's
        // answer as shown.
        idleUntil(() -> activity.findViewById(R.id.rvUserSearchResult) != null);
        RecyclerView found = (RecyclerView) activity.findViewById(R.id.rvUserSearchResult);
        assertEquals("eve;evelyn;", names(found));

        // Row 1 is evelyn, and the card's positive button adds her as a friend with a toast.
        tap(found, 1).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(context.getString(R.string.user_added), ShadowToast.getTextOfLatestToast());

        // Restarting the friend list makes it show the stored friends again, now bob and then
        // evelyn.
        friendlist.pause().stop().restart().start().resume();
        assertEquals("bob;evelyn;", names((RecyclerView) friendlist.get().findViewById(R.id.rvFriendlistFriends)));
    }

    @Test
    public void aResultArrivingAfterTheScreenIsLeftShowsOnReturn() throws Exception {
        register("eve", false);
        UserSearchActivity activity = search("eve");
        // The screen is stopped, with its state saved, before the answer comes. This checks that a
        // result arriving while the screen is hidden still shows after start and resume.
        searchScreen.pause().saveInstanceState(new Bundle()).stop();

        idleUntil(() -> activity.findViewById(R.id.rvUserSearchResult) != null);
        searchScreen.start().resume();
        assertEquals("eve;", names((RecyclerView) activity.findViewById(R.id.rvUserSearchResult)));
    }

    @Test
    public void searchChecksTheTextAndTellsWhenNobodyIsFound() throws Exception {
        // An empty text and a two-character text each give their own toast straight away.
        search("");
        assertEquals(context.getString(R.string.data_not_edit), ShadowToast.getTextOfLatestToast());
        search("ev");
        assertEquals(context.getString(R.string.edit_3_symbols), ShadowToast.getTextOfLatestToast());
        search("zed");
        // "zed" is a substring of no username, so the server answers with an empty data list and
        // the screen shows not_found.
        idleUntil(() -> context.getString(R.string.not_found).equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped, the connection fails, which gives no_net.
        server.stop(0);
        search("bob");
        idleUntil(() -> context.getString(R.string.no_net).equals(ShadowToast.getTextOfLatestToast()));
    }
}
