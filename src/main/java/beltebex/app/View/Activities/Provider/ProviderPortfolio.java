/*
 * Shows a provider's portfolio that the launching screen passes in: a looping image carousel
 * filled from the "images" extra, and a paged testimonial text pager with arrow buttons filled
 * from the "testimonial" extra. onCreate applies the locale helpers before inflating the layout,
 * reads both extras, builds the carousel, and then calls setPagerAdapter for the text pager. No
 * network calls are made, so everything on screen comes from the Intent.
 */
package beltebex.app.View.Activities.Provider;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.VolleyLog;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.sembozdemir.viewpagerarrowindicator.library.ViewPagerArrowIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import beltebex.app.Model.Row_Image;
import beltebex.app.Presenter.Adapter.AdapterViewPagerImage;
import beltebex.app.Presenter.Adapter.MyPagerAdapterText;
import beltebex.app.Presenter.Adapter.ViewPagerAdapter;
import beltebex.app.Presenter.Utilities.Helpers;
import beltebex.app.R;

public class ProviderPortfolio extends AppCompatActivity {

    ViewPager viewPager;
    /**
     * Filled only by initData with three drawable IDs; it is created in the constructor, so it is
     * non-null before onCreate runs.
     */
    List<Integer> lstImages;
    AdapterViewPagerImage adapter;
    ViewPagerArrowIndicator viewPagerArrowIndicator;

    String LangCode;


    private TextView text;
    private ViewPagerAdapter viewPagerAdapter;
    private ViewPager pager_view;

    private ArrayList<Row_Image> images;
    private ArrayList<String> testimonial;

    public ProviderPortfolio() {
        lstImages = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Helpers.localDirections(this);
        Helpers.localLanguage(ProviderPortfolio.this);

        setContentView(R.layout.activity_provider_portfolio);

        LangCode = Locale.getDefault().getLanguage();

        images = new ArrayList<>();

        // Both extras are cast to ArrayList without a check. Any exception here, including size()
        // on a missing extra, is only logged, and whatever was already assigned stays in the
        // fields.
        try {
            images = (ArrayList<Row_Image>) getIntent().getSerializableExtra("images");
            testimonial = (ArrayList<String>) getIntent().getSerializableExtra("testimonial");
            Log.d(VolleyLog.TAG, "onClick: arrayListvvvvv  " + images.size());

        } catch (Exception e) {
            Log.d(VolleyLog.TAG, "onCreate: vv  v " + e);
        }


        HorizontalInfiniteCycleViewPager pager = findViewById(R.id.horizontal_cycle);
        // The adapter gets the list read from the Intent as it stands after the try block, and is
        // also kept in the adapter field.
        pager.setAdapter(adapter = new AdapterViewPagerImage(images, this));

        setPagerAdapter();
    }

    private void initData() {
        lstImages.add(R.drawable.close);
        lstImages.add(R.drawable.common_full_open_on_phone);
        lstImages.add(R.drawable.bottom_navigation_selector);
    }

    private void setPagerAdapter() {
        viewPager = findViewById(R.id.viewPager);
        viewPagerArrowIndicator = findViewById(R.id.viewPagerArrowIndicator);

        MyPagerAdapterText myPagerAdapter = new MyPagerAdapterText(
                getSupportFragmentManager(), testimonial);
        viewPager.setAdapter(myPagerAdapter);

        // For Arabic the two arrow drawables are swapped so the arrows suit right-to-left paging;
        // any other language code gets the left-to-right order.
        if (LangCode.equals("ar")) {
            viewPagerArrowIndicator.setArrowIndicatorRes(
                    R.drawable.back_right, R.drawable.back_left);
        } else {
            viewPagerArrowIndicator.setArrowIndicatorRes(
                    R.drawable.back_left, R.drawable.back_right);

        }
        viewPagerArrowIndicator.bind(viewPager);
    }
}
