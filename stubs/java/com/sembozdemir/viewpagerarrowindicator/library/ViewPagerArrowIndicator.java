/*
 * Stand-in for ViewPagerArrowIndicator (not served by any registry): two arrow images, one at
 * the start side and one at the end side, that move the bound ViewPager to its previous and next
 * page. Only the members the app calls.
 */
package com.sembozdemir.viewpagerarrowindicator.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ViewPagerArrowIndicator extends FrameLayout {

    private final ImageView previousArrow;
    private final ImageView nextArrow;
    private ViewPager viewPager;

    public ViewPagerArrowIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerArrowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        previousArrow = new ImageView(context);
        nextArrow = new ImageView(context);
        addView(previousArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
        addView(nextArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        previousArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
            }
        });
        nextArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from the layout (such as the pager itself) go below the arrows.
        bringChildToFront(previousArrow);
        bringChildToFront(nextArrow);
    }

    /** leftRes is the previous-page arrow (start side), rightRes the next-page arrow (end side). */
    public void setArrowIndicatorRes(int leftRes, int rightRes) {
        previousArrow.setImageResource(leftRes);
        nextArrow.setImageResource(rightRes);
    }

    public void bind(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
