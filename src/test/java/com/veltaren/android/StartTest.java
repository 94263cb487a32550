/*
 * Covers app start through the splash screen: the route taken for no login, a saved login, a
 * refused token and a deep link, plus login form errors. Each case starts SplashActivity (or
 * LoginActivity) and follows the activity it starts with AppTest.next. Results are then read from
 * the UserInfo preferences, the static bearer token and the analytics log. Saved logins are set up
 * by writing the preference keys that UserInfoFetchTask reads and removes.
 */
package com.veltaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.veltaren.android.client.helper.UdemyAPIConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** App start, splash routing, login and the fraud check. */
public class StartTest extends AppTest {

    static Activity splash(Intent intent) throws Exception {
        return next(Robolectric.buildActivity(SplashActivity.class, intent).setup().get());
    }

    /**
     * Returns the same activity, so a call can be chained into next().
     */
    static LoginActivity logIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void start() throws Exception {
        LoginActivity login = (LoginActivity) splash(null);
        // Login reaches main through one activity in between, hence two next() calls.
        MainActivity main = (MainActivity) next(next(logIn(login, "ada@example.com", "lovelace")));
        ListView list = main.getListView();
        waitFor(() -> list.getCount() == 3);
        List<Object> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(list.getItemAtPosition(i));
        }
        System.out.println("Main screen shows: " + titles);
        assertEquals(Arrays.asList("Java from Scratch", "Android Layouts", "SQL in a Week"), titles);
    }

    @Test
    public void savedLoginReachesMainAndChecksFraud() throws Exception {
        userInfo().edit().putString(KEY + "user.bearer_token", "t-ada-5f2c")
                .putString(KEY + "user.logged_in_user_email", "ada@example.com").commit();
        assertTrue(splash(null) instanceof MainActivity);
        assertEquals("ada@example.com", sent("user_identify").getString("email"));
        assertEquals(1, sent("user_identify").getLong("userId"));
        // The fraud job writes can_buy_courses later, so the test waits until the key exists
        // before reading it.
        waitFor(() -> userInfo().contains(KEY + "can_buy_courses"));
        assertTrue(userInfo().getBoolean(KEY + "can_buy_courses", false));

        // For this token the server reports the user as fraud, so the flag turns false. The
        // default of true keeps the wait going while the key is missing.
        userInfo().edit().putString(KEY + "user.bearer_token", "t-mal-9d41").commit();
        assertTrue(splash(null) instanceof MainActivity);
        waitFor(() -> !userInfo().getBoolean(KEY + "can_buy_courses", true));
    }

    @Test
    public void refusedTokenLeadsToLogin() throws Exception {
        // The server knows no user with this token and answers 401, which sends UserInfoFetchTask
        // down its logout branch.
        userInfo().edit().putString(KEY + "user.bearer_token", "t-expired").commit();
        assertTrue(splash(null) instanceof LoginActivity);
        assertFalse(userInfo().contains(KEY + "user.bearer_token"));
        assertNull(UdemyAPIConstants.bearerToken);
    }

    @Test
    public void deepLinkWithoutLoginLeadsToMain() throws Exception {
        Uri link = Uri.parse("veltaren://course/101");
        // With no saved login the splash still goes to main and passes the intent on, so the link
        // data arrives unchanged.
        Activity main = splash(new Intent(Intent.ACTION_VIEW, link));
        assertTrue(main instanceof MainActivity);
        assertEquals(link, main.getIntent().getData());
    }

    @Test
    public void loginErrors() throws Exception {
        // An empty email is refused on the form itself, with no request sent.
        LoginActivity login = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "", "x");
        assertNotNull(((EditText) login.findViewById(R.id.email)).getError());
        EditText password = (EditText) logIn(login, "ada@example.com", "wrong").findViewById(R.id.password);
        // A wrong password draws a 401 from the auth route, and the error arrives asynchronously,
        // hence the wait; the activity stays open.
        waitFor(() -> password.getError() != null);
        assertFalse(login.isFinishing());
    }
}
