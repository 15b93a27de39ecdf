/*
 * Opens ProviderProfile for several providers as user 201, who is logged in before each test, and
 * checks the fields it fills from each provider's data. Opened as a favourite, the profile hides
 * choose and cancel; opened with offer extras, it shows them. The favourite button goes from red
 * text to white text on draw_red and back to red text on draw_white, and the favourites list
 * follows each toggle. The portfolio screen pairs an image pager with a testimonial pager driven
 * by arrow images, and a provider with no portfolio gets a popup instead.
 */
package beltebex.app.provider;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Provider.ProviderPortfolio;
import beltebex.app.View.Activities.Provider.ProviderProfile;
import beltebex.app.View.Activities.ShowMyFavourite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A provider's profile, favourite on and off, the portfolio. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void login() {
        Ui.login(201);
    }

    @Test
    public void profileShowsTheProvider() throws Exception {
        ProviderProfile ahmed = Steps.profile(Steps.favourite("101", "1"));
        assertEquals("Ahmed Saleh", Ui.text(ahmed, R.id.name));
        assertEquals("Olaya Street 20", Ui.text(ahmed, R.id.address));
        assertEquals("Cleaning, plumbing", Ui.text(ahmed, R.id.jop));
        assertEquals("4.5", Ui.text(ahmed, R.id.rate));
        assertEquals("1", Ui.text(ahmed, R.id.text_favorite));
        assertEquals("Ten years of home cleaning and plumbing work.", Ui.text(ahmed, R.id.about_me));
        assertEquals(View.VISIBLE, ahmed.findViewById(R.id.ivIsVerified).getVisibility());
        assertEquals(View.GONE, ahmed.findViewById(R.id.choose).getVisibility());
        assertEquals(View.GONE, ahmed.findViewById(R.id.cancel).getVisibility());

        // Khalid as an offer opens him (SessionPageFragment_0's extras): no bio, not verified.
        Intent offer = new Intent(ahmed, ProviderProfile.class).putExtra("provider_id", "102").putExtra("order_id", "507")
                .putExtra("orderRescheduleTime", "0").putExtra("orderStatus", "waiting").putExtra("type", "type");
        // With orderStatus waiting both order buttons show, and Khalid, who has no bio, gets the
        // no_bio string.
        ProviderProfile khalid = Steps.profile(offer);
        assertEquals("Khalid Omar", Ui.text(khalid, R.id.name));
        assertEquals(khalid.getString(R.string.no_bio), Ui.text(khalid, R.id.about_me));
        assertEquals(View.GONE, khalid.findViewById(R.id.ivIsVerified).getVisibility());
        assertEquals(View.VISIBLE, khalid.findViewById(R.id.choose).getVisibility());
        assertEquals(View.VISIBLE, khalid.findViewById(R.id.cancel).getVisibility());
    }

    @Test
    public void favouriteOnAndOff() throws Exception {
        ProviderProfile fahd = Steps.profile(Steps.held("104", "508", "0"));
        Button favorite = fahd.findViewById(R.id.Favorite);
        // Both colours are resolved once, so the wait conditions below compare plain ints.
        int red = fahd.getResources().getColor(R.color.colorRed), white = fahd.getResources().getColor(R.color.colorWhite);
        assertEquals(red, favorite.getCurrentTextColor());

        Ui.tap(favorite);
        // The test waits on the text colour rather than asserting at once, so the toggle has time
        // to complete after the tap.
        Ui.until(() -> favorite.getCurrentTextColor() == white);
        assertEquals(R.drawable.draw_red, shadowOf(favorite.getBackground()).getCreatedFromResId());
        // Fahd joins Ahmed, who is already a favourite, after him in the list.
        assertEquals(Arrays.asList("Ahmed Saleh", "Fahd Nasser"), favourites(2));

        Ui.tap(favorite);
        Ui.until(() -> favorite.getCurrentTextColor() == red);
        assertEquals(R.drawable.draw_white, shadowOf(favorite.getBackground()).getCreatedFromResId());
        assertEquals(Arrays.asList("Ahmed Saleh"), favourites(1));
    }

    /** Names in the favourites list, as GetMyFavourites now answers. */
    private static List<String> favourites(int count) {
        // Each call starts a new ShowMyFavourite, so the list is loaded again and reflects the
        // latest toggle.
        ShowMyFavourite list = Ui.start(ShowMyFavourite.class);
        List<String> names = new ArrayList<>();
        for (View row : Ui.rows(list, R.id.recyclerView, count)) {
            names.add(Ui.text(row, R.id.name));
        }
        // The count check makes sure the list has no rows beyond the ones that were read.
        assertEquals(count, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        return names;
    }

    @Test
    public void portfolioPagesGalleryAndTestimonials() throws Exception {
        ProviderProfile ahmed = Steps.profile(Steps.favourite("101", "1"));
        Ui.tap(ahmed.findViewById(R.id.Portfolio));
        ProviderPortfolio portfolio = (ProviderPortfolio) Ui.open(Ui.next(ahmed));
        // Ahmed's image pager holds two pages.
        assertEquals(2, ((ViewPager) portfolio.findViewById(R.id.horizontal_cycle)).getAdapter().getCount());
        ViewPager texts = portfolio.findViewById(R.id.viewPager);
        // Idling lets the testimonial pager attach its first page fragment before page() reads it.
        Ui.idle();
        assertEquals("Quick and tidy work.", page(portfolio, texts));
        ViewGroup arrows = portfolio.findViewById(R.id.viewPagerArrowIndicator);
        List<View> images = new ArrayList<>();
        // Only the ImageView children of the indicator act as arrows: tapping the second one moves
        // from page 0 to page 1, and tapping the first moves back.
        for (int i = 0; i < arrows.getChildCount(); i++) {
            if (arrows.getChildAt(i) instanceof ImageView) {
                images.add(arrows.getChildAt(i));
            }
        }
        Ui.tap(images.get(1));
        assertEquals(1, texts.getCurrentItem());
        assertEquals("Fixed the leak in one visit.", page(portfolio, texts));
        Ui.tap(images.get(0));
        assertEquals(0, texts.getCurrentItem());

        // Each provider's portfolio carries that provider's own gallery and testimonials.
        ProviderProfile sara = Steps.profile(Steps.favourite("103", "0"));
        Ui.tap(sara.findViewById(R.id.Portfolio));
        ProviderPortfolio saras = (ProviderPortfolio) Ui.open(Ui.next(sara));
        // Sara's image pager has one page, and her testimonial is her own.
        assertEquals(1, ((ViewPager) saras.findViewById(R.id.horizontal_cycle)).getAdapter().getCount());
        Ui.idle();
        assertEquals("Spotless, thank you!", page(saras, saras.findViewById(R.id.viewPager)));

        ProviderProfile khalid = Steps.profile(Steps.favourite("102", "0"));
        Ui.tap(khalid.findViewById(R.id.Portfolio));
        // Khalid has no portfolio, so the tap shows a popup and starts no activity.
        assertEquals(khalid.getString(R.string.providerNoportfolio), Ui.popup());
        assertTrue(shadowOf(khalid).getNextStartedActivity() == null);
    }

    /** The text of the text pager's current page (FragmentPagerAdapter tags each page's fragment). */
    private static String page(ProviderPortfolio portfolio, ViewPager pager) {
        // The tag is "android:switcher:" plus the pager id plus ":" plus the position, so page 1
        // is found under "android:switcher:<viewPager id>:1".
        Fragment page = portfolio.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pager.getCurrentItem());
        return Ui.text(page.getView(), R.id.textview_in_fragment);
    }
}
