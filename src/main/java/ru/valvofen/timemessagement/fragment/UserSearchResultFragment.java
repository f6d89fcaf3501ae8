/*
 * Displays the users returned by a search as a list and lets the user open a profile dialog for
 * any of them. The search response arrives as a JSON string through newInstance and is kept in the
 * fragment's arguments. It is parsed in onCreateView right after the adapter is attached, so the
 * list is filled before the view is returned. Each parsed user becomes a ModelFriend owned by
 * UserSearchActivity.username. showUserInfoDialog opens UserInfoDialogFragment, from which that
 * user can be saved as a friend.
 */
package ru.valvofen.timemessagement.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.valvofen.timemessagement.R;
import ru.valvofen.timemessagement.UserSearchActivity;
import ru.valvofen.timemessagement.adapter.UserSearchResultAdapter;
import ru.valvofen.timemessagement.dialog.UserInfoDialogFragment;
import ru.valvofen.timemessagement.model.ModelFriend;

public class UserSearchResultFragment extends Fragment {


    protected RecyclerView rvUserSearchResult;
    protected RecyclerView.LayoutManager layoutManagerUserSearchResult;
    protected UserSearchResultAdapter userSearchResultAdapter;
    public UserSearchActivity activity;

    /**
     * The JSON text is stored under "json", and onCreateView reads that key expecting the whole
     * response body.
     */
    public static UserSearchResultFragment newInstance(String json) {
        UserSearchResultFragment fragment = new UserSearchResultFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            activity = (UserSearchActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_usersearch_result, container, false);

        rvUserSearchResult = (RecyclerView) rootView.findViewById(R.id.rvUserSearchResult);

        layoutManagerUserSearchResult = new LinearLayoutManager(getActivity());

        rvUserSearchResult.setLayoutManager(layoutManagerUserSearchResult);

        //Создаем таблицу и связываем ее с RV
        userSearchResultAdapter = new UserSearchResultAdapter(this);
        rvUserSearchResult.setAdapter(userSearchResultAdapter);

        // Parsing runs here, before onActivityCreated sets the activity field, so addUsersFromJSON
        // reads the static UserSearchActivity.username instead of that field.
        Bundle extras =  getArguments();
        String JSON = extras.getString("json");
        addUsersFromJSON(JSON);


        return rootView;
    }

    /**
     * Показать диалоговое окно с информацией о пользователе
     * @param friend - друг
     */
    public void showUserInfoDialog(ModelFriend friend) {
        DialogFragment UserInfoDialog = UserInfoDialogFragment.newInstance(
                friend);
        UserInfoDialog.show(getActivity().getFragmentManager(), "UserInfoDialogFragment");
    }

    /**
     * Заполнение списка юзеров значениями из JSON
     */
    public  void  addUsersFromJSON(String json){
        List<ModelFriend> modelFriendList =  new ArrayList<>();

        try {
            // Expects an object with a "data" array whose items carry the string fields username,
            // firstname, lastname and user_info, e.g.
            // {"data":[{"username":"a","firstname":"B","lastname":"C","user_info":"D"}]}.
            JSONObject jObj = new JSONObject(json);
            JSONArray jUrlArray = jObj.getJSONArray("data");
            for (int i = 0; i < jUrlArray.length(); i++) {
                String username = UserSearchActivity.username;
                String friendName = jUrlArray.
                        getJSONObject(i).
                        getString("username");
                String friendFirstName = jUrlArray.
                        getJSONObject(i).
                        getString("firstname");
                String friendLastName = jUrlArray.
                        getJSONObject(i).
                        getString("lastname");
                String friendUserInfo = jUrlArray.
                        getJSONObject(i).
                        getString("user_info");
                ModelFriend modelFriend = new ModelFriend(0, username, friendName, friendFirstName, friendLastName, friendUserInfo);
                modelFriendList.add(modelFriend);
            }
        } catch (JSONException e) {
            // A missing key or malformed text stops parsing at that item but keeps the users
            // already parsed. With three items where the second lacks "lastname", only the first
            // is shown; a body that is not a JSON object shows none.
            Log.e("log_tag", "Error parsing data " + e.toString());
        }

        //Добавить всех юзеров в RV
        for (int i = 0; i < modelFriendList.size(); i++) {
            addFriend(modelFriendList.get(i)); //Добавление новых пунктов
        }
    }

    /**
     * Добавление друга в список
     * @param newFriend - новый друг
     */
    public void addFriend(ModelFriend newFriend) {
        // Unlike in the friend list, search results are only shown here and never written to the
        // database.
        userSearchResultAdapter.addFriend(newFriend);
    }

}
