/*
 * Supplies two tabs to a pager: position 0 is the inbox fragment and every other position is the
 * sent fragment, each created fresh when the pager asks.
 */
package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pridevio.clara.NewNotifications.InboxFragment;
import com.pridevio.clara.NewNotifications.SentFragment;

public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        return index == 0 ? new InboxFragment() : new SentFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

}
