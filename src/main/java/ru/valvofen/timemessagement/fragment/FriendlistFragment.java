/*
 * Shows the current user's friend list, stored in the local database, in a RecyclerView.
 * onCreateView builds the list and its adapter. Android calls onActivityCreated after that, and it
 * stores the hosting FriendlistActivity and loads every saved friend into the adapter. Both
 * loading and newly added friends go through addFriend, whose flag decides whether the friend is
 * also written to the database. showFriendInfoDialog opens the detail dialog for a given friend.
 */
package ru.valvofen.timemessagement.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.valvofen.timemessagement.FriendlistActivity;
import ru.valvofen.timemessagement.R;
import ru.valvofen.timemessagement.adapter.FriendlistAdapter;
import ru.valvofen.timemessagement.dialog.FriendInfoDialogFragment;
import ru.valvofen.timemessagement.model.ModelFriend;

public class FriendlistFragment extends Fragment {

    protected RecyclerView rvFriendlist;
    protected RecyclerView.LayoutManager layoutManagerFriendlist;
    protected FriendlistAdapter friendlistAdapter;
    public FriendlistActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // Cached because addFriendsFromDBFriendlist and addFriend read dbHelper and username
            // through this field. The host must be a FriendlistActivity, or the cast throws.
            activity = (FriendlistActivity) getActivity();
        }
        addFriendsFromDBFriendlist();
    }

    /**
     * При создании этого фрагмента генерируем представление.
     * */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_friendlist, container, false);

        rvFriendlist = (RecyclerView) rootView.findViewById(R.id.rvFriendlistFriends);

        layoutManagerFriendlist = new LinearLayoutManager(getActivity());

        rvFriendlist.setLayoutManager(layoutManagerFriendlist);

        //Создаем таблицу и связываем ее с RV
        friendlistAdapter = new FriendlistAdapter(this);
        rvFriendlist.setAdapter(friendlistAdapter);

        return rootView;
    }

    /**
     * Заполнение списка друзей значениями из БД
     */
    public  void  addFriendsFromDBFriendlist(){
        List<ModelFriend> modelFriendList =  new ArrayList<>();
        modelFriendList.addAll(activity.dbHelper.getAllFriendsFromFriendlist(activity.username));


        //Добавить все пункты в RV
        for (int i = 0; i < modelFriendList.size(); i++) {
            // Passes false because these rows already exist in the database; passing true would
            // insert each friend again on every load.
            addFriend(modelFriendList.get(i), false); //Добавление новых пунктов
        }
    }

    /**
     * Добавление друга в список
     * @param newFriend - новый друг
     */
    public void addFriend(ModelFriend newFriend, boolean saveToDB) {
        // Every friend is passed to the adapter with position 0, both when loading and when
        // adding.
        friendlistAdapter.addFriend(0,newFriend);
        if(saveToDB) {
            //Добавление этого нового друга в БД
            activity.dbHelper.addNewFriendFriendlist(newFriend);
        }
    }

    /**
     * Показать диалоговое окно с информацией о друге
     * @param friend - друг
     */
    public void showFriendInfoDialog(ModelFriend friend) {
        DialogFragment FriendInfoDialog = FriendInfoDialogFragment.newInstance(
                friend);
        // Shown with the activity's fragment manager under a fixed tag, so the dialog belongs to
        // the host activity.
        FriendInfoDialog.show(getActivity().getFragmentManager(), "FriendInfoDialogFragment");
    }

}
