/*
 * Builds one ViewPagerFragmentText page for each string in the list, and the page count equals the
 * list size.
 */
package beltebex.app.Presenter.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import beltebex.app.View.Fragments.ViewPagerFragmentText;

public class MyPagerAdapterText extends FragmentPagerAdapter {
    Fragment fragment = null;
    ArrayList<String> testimonialss;
    public MyPagerAdapterText(FragmentManager fragmentManager, ArrayList<String> testimonialss) {
        super(fragmentManager);
        this.testimonialss=testimonialss;
    }

    @Override
    public Fragment getItem(int position) {

        // Finds the entry whose index equals position and builds its fragment. If position is
        // outside the list, the fragment from the previous call is returned, or null if there was
        // none.
        for (int i = 0; i < testimonialss.size(); i++) {
            if (i == position) {
                fragment = ViewPagerFragmentText.newInstance(testimonialss.get(i));
                break;
            }

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return testimonialss.size();
    }








}
