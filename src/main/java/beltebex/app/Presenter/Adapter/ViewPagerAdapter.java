/*
 * Supplies a pager with a new ViewFragment built for each requested position.
 */
package beltebex.app.Presenter.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import beltebex.app.View.Fragments.ViewFragment;

public class ViewPagerAdapter extends FragmentPagerAdapter {


    public ViewPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    @Override
    public Fragment getItem(int position) {


        return ViewFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Reports Integer.MAX_VALUE pages so the pager can be swiped practically without end;
        // getItem passes the raw position through, so ViewFragment receives any value from 0
        // upward.
        return Integer.MAX_VALUE;
    }
}
