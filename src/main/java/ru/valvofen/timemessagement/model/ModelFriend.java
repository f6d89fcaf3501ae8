/*
 * Holds one friend entry as a plain data object. It pairs the owning username with the friend's
 * name, first and last names and info text, plus a numeric row id. The class implements Friend so
 * that code working through that interface can tell friend entries apart. Fields are set either
 * all at once by the full constructor or one by one through the setters after the empty
 * constructor.
 */
package ru.valvofen.timemessagement.model;

public class ModelFriend implements Friend{
    private long rowID;
    private String username;
    private String friendName;
    private String friendFirstName;
    private String friendLastName;
    private String friendUserInfo;


    public ModelFriend(){
    }

    /**
     * Copies each argument into its field as given, with no checks, so null strings are kept as
     * null.
     */
    public ModelFriend(long rowID, String username, String friendName, String friendFirstName, String friendLastName, String friendUserInfo) {
        this.rowID = rowID;
        this.username = username;
        this.friendName = friendName;
        this.friendFirstName = friendFirstName;
        this.friendLastName = friendLastName;
        this.friendUserInfo = friendUserInfo;
    }


    @Override
    public boolean isFriend(){
        return true;
    }

    public long getRowID() {
        return rowID;
    }

    public void setRowID(long rowID) {
        this.rowID = rowID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendFirstName() {
        return friendFirstName;
    }

    public void setFriendFirstName(String friendFirstName) {
        this.friendFirstName = friendFirstName;
    }

    public String getFriendLastName() {
        return friendLastName;
    }

    public void setFriendLastName(String friendLastName) {
        this.friendLastName = friendLastName;
    }

    public String getFriendUserInfo() {
        return friendUserInfo;
    }

    public void setFriendUserInfo(String friendUserInfo) {
        this.friendUserInfo = friendUserInfo;
    }
}
