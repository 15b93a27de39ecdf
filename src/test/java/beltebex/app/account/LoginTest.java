package beltebex.app.account;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beltebex.app.R;
import beltebex.app.Ui;
import beltebex.app.View.Activities.Home;
import beltebex.app.View.Activities.User.Login;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void confirmedAccountReachesHome() {
        Login login = Ui.start(Login.class);
        Ui.type(login, R.id.email, "customer@app.example");
        Ui.type(login, R.id.password, "secret123");
        Ui.tap(login.findViewById(R.id.Sign_in));
        Intent next = Ui.next(login);
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
    }
}
