/*
 * Checks the Profile screen and the two screens it opens, password change and profile editing,
 * using fresh accounts from Steps.newUser. profile opens Profile from Home's settings menu and
 * waits until the e-mail field is filled, because the screen's data arrives after it starts. The
 * editing test fills every field, picks a city and a gallery picture by feeding back a chooser
 * result, and saves. It then reopens Profile to compare the shown fields, the extras passed to the
 * edit screen and the stored image names, and downloads the uploaded picture. Another test closes
 * Profile before its answer arrives and passes if nothing throws.
 */
package beltebex.app.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import beltebex.app.Presenter.Pref.UserInfo;
import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.EditeProfile;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.Activities.User.Edit_Pass;
import beltebex.app.View.Activities.User.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Home → Setting → profile: the Profile screen, once ViewProvider's answer is shown. */
    static Profile profile(Home home) throws Exception {
        Activity menu = Ui.menu(home);
        Ui.tap(menu.findViewById(R.id.profile));
        Profile profile = (Profile) Ui.open(Ui.next(menu));
        // The e-mail field is the last thing filled by the answer, so an empty value means the
        // data has not arrived yet.
        Ui.until(() -> Ui.text(profile, R.id.Email).length() > 0);
        return profile;
    }

    @Test
    public void profileShowsTheLoggedInUser() throws Exception {
        String email = Steps.email();
        Profile p = profile(Steps.newUser(email, "secret1"));
        assertEquals("Lina Test", Ui.text(p, R.id.name));
        assertEquals(email, Ui.text(p, R.id.Email));
        assertEquals("0551234567", Ui.text(p, R.id.Phone));
        // A new account starts with zero favourites.
        assertEquals("0", Ui.text(p, R.id.text_favorite));
        // Address fields the account never set show the No_data string instead of staying empty.
        String none = p.getString(R.string.No_data);
        assertEquals(none, Ui.text(p, R.id.Street));
        assertEquals(none, Ui.text(p, R.id.AptNo));
        assertEquals(none, Ui.text(p, R.id.ZIP));
    }

    @Test
    public void profileLeftBeforeItsAnswerArrivesStaysClosed() throws Exception {
        Ui.login(201);
        // The screen is started, left with Back and destroyed while the network resource is open;
        // the test has no assertions, so it only fails if one of these steps throws.
        try (AutoCloseable held = Ui.network(true)) {
            Profile p = Ui.start(Profile.class);
            Steps.back(p);
            Ui.destroy(p);
        }
    }

    @Test
    public void onlyTheNewPasswordLogsInAfterAChange() throws Exception {
        String email = Steps.email();
        Profile p = profile(Steps.newUser(email, "secret1"));
        Ui.tap(p.findViewById(R.id.change));
        Edit_Pass edit = (Edit_Pass) Ui.open(Ui.next(p));
        // The password field holds the current password and repassword holds the new one; a wrong
        // current password must be refused.
        Ui.type(edit, R.id.password, "wrong1");
        Ui.type(edit, R.id.repassword, "changed9");
        Ui.tap(edit.findViewById(R.id.Sign_up));
        assertEquals("Your current password is wrong", Ui.popup());
        Ui.done();
        // Only the current password is retyped, because repassword still holds the new one from
        // before.
        Ui.type(edit, R.id.password, "secret1");
        Ui.tap(edit.findViewById(R.id.Sign_up));
        assertEquals("Your password was changed", Ui.popup());

        // After the change, the old password must fail and only the new one reaches Home.
        Steps.login(email, "secret1");
        assertEquals("Wrong e-mail or password", Ui.popup());
        assertEquals(Home.class.getName(), Ui.next(Steps.login(email, "changed9")).getComponent().getClassName());
    }

    @Test
    public void editedProfileAndPictureAreSavedAndShown() throws Exception {
        String email = Steps.email();
        Profile p = profile(Steps.newUser(email, "secret1"));
        Ui.tap(p.findViewById(R.id.edit));
        EditeProfile edit = (EditeProfile) Ui.open(Ui.next(p));
        // The edit screen opens with the city chosen at sign-up, which Steps.signUp sets to
        // Riyadh.
        assertEquals("Riyadh", Ui.text(edit, R.id.city_text));
        Ui.type(edit, R.id.Firstname, "Mona");
        Ui.type(edit, R.id.LastName, "Saad");
        Ui.type(edit, R.id.PhoneNumber, "0559998888");
        Ui.type(edit, R.id.street, "Palm Street 5");
        Ui.type(edit, R.id.AptNo, "12");
        Ui.type(edit, R.id.ZIP, "21411");
        Ui.tap(edit.findViewById(R.id.city_text));
        // Tapping the city label must reveal the city picker before a city can be chosen.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.City).getVisibility());
        Steps.pick(edit, R.id.City, "Jeddah");

        // The picture: from the gallery, with the storage permissions granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Ui.tap(edit.findViewById(R.id.profile_image));
        MaterialDialog source = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The positive action of the source dialog is the gallery choice, which must start a
        // chooser for a result.
        Ui.tap(source.getActionButton(DialogAction.POSITIVE));
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        // A real 6×4 PNG is written to a temp file and its file URI is returned as the chooser
        // result, as if the user had picked it.
        File png = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        Ui.tap(edit.findViewById(R.id.Sign_in));
        assertEquals("Your profile was saved", Ui.popup());
        Ui.done();

        // Saving starts Home, so Profile is opened again from there to read what the backend
        // stored.
        p = profile((Home) Ui.open(Ui.next(edit)));
        assertEquals("Mona Saad", Ui.text(p, R.id.name));
        assertEquals("0559998888", Ui.text(p, R.id.Phone));
        assertEquals("Palm Street 5", Ui.text(p, R.id.Street));
        assertEquals("12", Ui.text(p, R.id.AptNo));
        assertEquals("21411", Ui.text(p, R.id.ZIP));
        Ui.tap(p.findViewById(R.id.edit));
        Intent again = Ui.next(p);
        // The edit screen gets the saved city as an extra, not the one from sign-up.
        assertEquals("Jeddah", again.getStringExtra("city_name"));
        UserInfo saved = new UserInfo(p);
        // The image names passed to the edit screen must match those stored in UserInfo.
        assertEquals(again.getStringExtra("user_img"), saved.getImageProfile());
        assertEquals(again.getStringExtra("user_header"), saved.getIMageHeader());
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://app-host.example/public/upload/"
                + again.getStringExtra("user_img")).openConnection();
        // Robolectric's MediaStore hands the app a stand-in bitmap of its own size, not the file's.
        try (InputStream in = c.getInputStream()) {
            assertNotNull(ImageIO.read(in));
        }
    }
}
