/*
 * Lists the users found by a search, each row showing a username, a first name and a last name, in
 * the row layout the friend list uses. Rows are appended one at a time through addFriend. Only
 * items whose isFriend is true get their texts and click handler bound. Tapping a row darkens it
 * briefly, asks the owning UserSearchResultFragment to show that user's info dialog, and then
 * restores the normal background.
 */
package ru.valvofen.timemessagement.adapter;

import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.valvofen.timemessagement.R;
import ru.valvofen.timemessagement.fragment.UserSearchResultFragment;
import ru.valvofen.timemessagement.model.Friend;
import ru.valvofen.timemessagement.model.ModelFriend;

public class UserSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType is not overridden, so RecyclerView asks for type 0, TYPE_FRIEND, for every
     * row.
     */
    private static final int TYPE_FRIEND = 0;
    private static final int TYPE_SEPARATOR = 1;

    List<Friend> friends;

    UserSearchResultFragment userSearchResultFragment;

    public UserSearchResultAdapter(UserSearchResultFragment userSearchResultFragment){
        this.userSearchResultFragment = userSearchResultFragment;

        friends = new ArrayList<Friend>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        switch (viewType){
            case TYPE_FRIEND:

                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                view = inflater.inflate(R.layout.model_friend_friendlist, viewGroup, false);

                // The three text views are looked up once and kept in the holder, so binding does
                // not search the layout again.
                TextView friendName = (TextView) view.findViewById(R.id.tvFriendName_friendlist);
                TextView friendFirstName = (TextView) view.findViewById(R.id.tvFriendFirstName_friendlist);
                TextView friendLastName = (TextView) view.findViewById(R.id.tvFriendLastName_friendlist);

                viewHolder = new UserSearchResultViewHolder(view, friendName, friendFirstName, friendLastName);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        final Friend friend = friends.get(i);

        // The cast to ModelFriend below runs only for items that report isFriend.
        boolean isFriend = friend.isFriend();

        if (isFriend) {
            // RecyclerView reuses row views across positions, so the enabled state, visibility and
            // background are set again on each bind.
            viewHolder.itemView.setEnabled(true);

            // Final so that the click listener and its delayed runnable can capture it.
            final
            ModelFriend friendmodel = (ModelFriend) friend;

            UserSearchResultViewHolder friendViewHolder = (UserSearchResultViewHolder) viewHolder;

            final View itemView = friendViewHolder.itemView;

            final Resources resources = itemView.getResources();

            itemView.setVisibility(View.VISIBLE);

            itemView.setBackgroundColor(resources.getColor(R.color.gray_50));

            friendViewHolder.friendName.setText(friendmodel.getFriendName());
            friendViewHolder.friendFirstName.setText(friendmodel.getFriendFirstName());
            friendViewHolder.friendLastName.setText(friendmodel.getFriendLastName());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The darker shade marks the tap. The dialog opens 100 ms later, so the shade
                    // shows first, and the normal gray returns at that same moment.
                    itemView.setBackgroundColor(resources.getColor(R.color.gray_400));

                    // A Handler created here on the main thread runs the runnable on that thread,
                    // where UI calls are allowed.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getUserSearchResultFragment().showUserInfoDialog(friendmodel);
                            itemView.setBackgroundColor(resources.getColor(R.color.gray_50));
                        }
                    }, 100);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    protected class UserSearchResultViewHolder extends RecyclerView.ViewHolder{
        protected TextView friendName;
        protected TextView friendFirstName;
        protected TextView friendLastName;

        public UserSearchResultViewHolder(View itemView, TextView friendName, TextView friendFirstName,
                                          TextView friendLastName) {
            super(itemView);

            this.friendName = friendName;
            this.friendFirstName = friendFirstName;
            this.friendLastName = friendLastName;
        }
    }

    public void addFriend(Friend friend){
        // Inserting at index getItemCount() appends: with three rows the new one goes to index 3,
        // and after the add getItemCount() - 1 is that same 3.
        friends.add(getItemCount(), friend);

        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Lets the row's click listener reach the fragment that opens the info dialog.
     */
    public UserSearchResultFragment getUserSearchResultFragment(){
        return userSearchResultFragment;
    }


}
