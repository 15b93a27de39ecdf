/*
 * Robolectric tests that resolve the manifest's launcher activity, let its delayed hand-off run,
 * and open whatever screen it started. The two tests differ only in whether the session flag is
 * stored before launch.
 */
package beltebex.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import beltebex.app.Presenter.Pref.UserSession;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.Activities.User.Login;
import beltebex.app.View.Fragments.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android does: the manifest's launcher activity, then the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("beltebex.app");
        // get(0) takes the first match and throws when no launcher activity is declared for the
        // package.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity first = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        // Two seconds of looper time passes MainActivity's 1500 ms wait, so its posted Runnable
        // has started the next screen and called finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This is null when nothing was started, and the next line then throws.
        Intent next = shadowOf(first).getNextStartedActivity();
        System.out.println("Launcher " + launcher.activityInfo.name + " opened " + next.getComponent().getClassName());
        assertTrue(first.isFinishing());
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    @Test
    public void withoutSessionStartShowsLogin() throws Exception {
        assertEquals(Login.class, launch().getClass());
    }

    @Test
    public void withSessionStartShowsHomeOnServices() throws Exception {
        // Stored before launch so the launcher reads the flag as true and opens Home.
        new UserSession(RuntimeEnvironment.getApplication()).setLoggedin(true);
        Activity home = launch();
        // Runs the work Home posted during setup before its views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Home.class, home.getClass());
        assertEquals(3, ((BottomNavigationView) home.findViewById(R.id.navigation)).getMenu().size());
        assertEquals(home.getString(R.string.Service), Ui.text(home, R.id.name_title));
        assertTrue(((Home) home).getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
    }
}
