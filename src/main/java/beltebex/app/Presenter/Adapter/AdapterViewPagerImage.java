/*
 * Pager adapter that shows one image per page, loaded by Glide from the upload folder using each
 * Row_Image's icon name. The page view itself is the key object that instantiateItem returns, and
 * isViewFromObject and destroyItem rely on that.
 */
package beltebex.app.Presenter.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import beltebex.app.Model.Row_Image;
import beltebex.app.R;

public class AdapterViewPagerImage extends PagerAdapter {

    List<Row_Image> lstImages;
    Context context;
    LayoutInflater layoutInflater;

    public AdapterViewPagerImage(List<Row_Image> imageList, Context context) {
        lstImages = imageList;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lstImages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Works because instantiateItem returns the inflated page view itself as the page key.
        return view.equals(object);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the page view, so removing it removes the whole page.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = layoutInflater.inflate(R.layout.card_item, container, false);
        ImageView imageView;

        imageView = view.findViewById(R.id.imageView);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.holder_image);
        requestOptions.error(R.drawable.holder_image);
        Glide.with(context).setDefaultRequestOptions(requestOptions).load("https://app.example/public/upload/" + lstImages.get(position).getIcon()).into(imageView);


        // The pager needs the page added to the container here; inflate was told not to attach it.
        container.addView(view);
        return view;
    }
}
