/*
 * Runs on each repeating select broadcast and delegates all the work to a new SelectReminders
 * instance, passing the receiver's context.
 */
package ru.valvofen.timemessagement.servselect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnSelectReceiver extends BroadcastReceiver {
    public OnSelectReceiver(){
    }

    @Override
    public void onReceive(Context context, Intent intent) {
                new SelectReminders().selectReminders(context);
    }
}
