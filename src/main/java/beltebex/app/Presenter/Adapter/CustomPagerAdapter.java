/*
 * Pager adapter whose page count is the size of the pages list. Every page inflates the
 * viewpager_fragment layout and shows the fixed check drawable, whatever its position.
 */
package beltebex.app.Presenter.Adapter;

import android.content.Context;
import android.graphics.pdf.PdfDocument;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import beltebex.app.R;

public class CustomPagerAdapter extends PagerAdapter {Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<PdfDocument.Page> pages=new ArrayList<>();
    public CustomPagerAdapter(Context context ) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check, because instantiateItem returns the inflated page view as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.viewpager_fragment, container, false);

        ImageView imageView =  itemView.findViewById(R.id.imageView);
        imageView.setImageDrawable(container.getResources().getDrawable(R.drawable.check));
        // The page must be attached here, since it was inflated without attaching to the
        // container.
        container.addView(itemView);

        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
