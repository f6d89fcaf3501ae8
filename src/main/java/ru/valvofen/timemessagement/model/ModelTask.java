package ru.valvofen.timemessagement.model;

/**
 * A timed message: its uuid, who sends it to whom, the text and the delivery time in millis.
 */
public class ModelTask implements Item {
    private long uuid;
    private String sender;
    private String recipient;
    private String title;
    private long date;

    public ModelTask(long uuid, String sender, String recipient, String title, long date) {
        this.uuid = uuid;
        this.sender = sender;
        this.recipient = recipient;
        this.title = title;
        this.date = date;
    }

    @Override
    public boolean isTask() {
        return true;
    }

    public long getLongUUID() {
        return uuid;
    }

    public String getSender() {
        return sender;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getTitle() {
        return title;
    }

    public long getDate() {
        return date;
    }
}
