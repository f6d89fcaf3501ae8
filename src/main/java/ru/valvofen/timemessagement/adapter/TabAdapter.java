/*
 * Pager adapter for three mailbox tabs. It creates one inbox, one outbox and one sentbox fragment
 * in its constructor and returns the same instance for a position each time the pager asks for it.
 */
package ru.valvofen.timemessagement.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import ru.valvofen.timemessagement.fragment.InboxFragment;
import ru.valvofen.timemessagement.fragment.OutboxFragment;
import ru.valvofen.timemessagement.fragment.SentboxFragment;

public class TabAdapter extends FragmentPagerAdapter {

    /**
     * Positions that getItem maps to the three fragments; any other position gives null.
     */
    public static final int INBOX_FRAGMENT_POSITION = 0;
    public static final int OUTBOX_FRAGMENT_POSITION = 1;
    public static final int SENTBOX_FRAGMENT_POSITION = 2;

    private int numberOfTabs;

    private InboxFragment inboxFragment;
    private OutboxFragment outboxFragment;
    private SentboxFragment sentboxFragment;

    /**
     * getCount reports NumberOfTabs as given, while getItem has fragments only for positions 0 to
     * 2.
     */
    public TabAdapter(FragmentManager fm, int NumberOfTabs) {
        super(fm);

        numberOfTabs = NumberOfTabs; //Количество вкладок

        inboxFragment = new InboxFragment();
        outboxFragment = new OutboxFragment();
        sentboxFragment = new SentboxFragment();
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment_for_tab = null;

        switch (position) {
            case INBOX_FRAGMENT_POSITION:
                fragment_for_tab = inboxFragment;
                break;
            case OUTBOX_FRAGMENT_POSITION:
                fragment_for_tab = outboxFragment;
                break;

            case SENTBOX_FRAGMENT_POSITION:
                fragment_for_tab = sentboxFragment;
                break;
        }

        return fragment_for_tab;

    }


    @Override
    public int getCount() {

        //Количество вкладок
        return numberOfTabs;
    }
}
