/*
 * Stand-in for HorizontalInfiniteCycleViewPager (not served by any registry): a plain ViewPager,
 * inflatable from XML. The app only sets its adapter.
 */
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class HorizontalInfiniteCycleViewPager extends ViewPager {

    public HorizontalInfiniteCycleViewPager(Context context) {
        super(context);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
