/*
 * Robolectric tests of the account screens: the first start, signup checks, login by form or
 * automatically, the lost-password mail, and editing the email and password in settings. Tests
 * seed the account with account(), drive views by id, and check the stored MAccount row, the next
 * started activity or the latest toast. The mail tests aim mail.smtp.host and mail.smtp.port at
 * localhost, and clearMail removes both after every test so later tests don't inherit them.
 */
package com.cb.check_my_car;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.cb.check_my_car.entity.EAccount;
import com.cb.check_my_car.model.MAccount;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;

import static org.junit.Assert.*;

public class AccountTest extends AppTestBase {

    @After
    public void clearMail() {
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }

    @Test
    public void firstStartEndsOnSignup() {
        // With no account stored, LoginActivity hands over to SignupActivity and finishes itself.
        LoginActivity a = start(LoginActivity.class, null);
        assertEquals(SignupActivity.class.getName(), nextClass(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void signupStoresAccountAndOpensHome() {
        // signup() has ticked privacy, and clicking AutomaticLoginCB turns on remembered login,
        // which is stored as remindLogin 1.
        SignupActivity a = signup("me@example.com", "password1", "password1", true);
        click(a, R.id.AutomaticLoginCB);
        click(a, R.id.SignInBT);
        EAccount e = new MAccount(app).getItem("me@example.com", "password1");
        assertEquals(1, e.getRemindLogin());
        assertEquals(MainActivity.class.getName(), nextClass(a));
    }

    @Test
    public void signupRefusesBadInput() {
        // Each row breaks one rule: an email with no dotted domain, a seven-character password, or
        // a confirmation that differs. The first error lands on EmailET and the other two on
        // PasswordET.
        String[][] bad = {{"me@example", "password1", "password1"}, {"me@example.com", "pass123", "pass123"},
                {"me@example.com", "password1", "password2"}};
        for (String[] b : bad) {
            SignupActivity a = signup(b[0], b[1], b[2], true);
            click(a, R.id.SignInBT);
            TextView field = a.findViewById(b[0].equals("me@example") ? R.id.EmailET : R.id.PasswordET);
            assertEquals(a.getString(b[0].equals("me@example") ? R.string.error_email : R.string.error_password), field.getError());
            assertNull(next(a));
        }
        // With valid fields but privacy unticked, the form only shows a toast and stores no
        // account.
        SignupActivity a = signup("me@example.com", "password1", "password1", false);
        click(a, R.id.SignInBT);
        assertEquals(a.getString(R.string.error_privacy), toast());
        assertNull(next(a));
        assertNull(new MAccount(app).getItem());
    }

    @Test
    public void privacyLinkOpensBrowser() {
        SignupActivity a = start(SignupActivity.class, null);
        ArrayList<View> link = new ArrayList<>();
        // findViewsWithText collects the views whose text contains the link string, and the first
        // match is clicked.
        a.getWindow().getDecorView().findViewsWithText(link, a.getString(R.string.privacy_link), View.FIND_VIEWS_WITH_TEXT);
        link.get(0).performClick();
        Intent i = next(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(a.getString(R.string.url_privacy), i.getDataString());
    }

    @Test
    public void loginFormChecksPassword() {
        // remindLogin 0 keeps the form on screen, so nothing starts until the right password is
        // typed.
        account(0);
        LoginActivity a = start(LoginActivity.class, null);
        assertNull(next(a));
        type(a, R.id.EmailET, "me@example.com");
        type(a, R.id.PasswordET, "wrong123");
        click(a, R.id.LoginBT);
        assertEquals(a.getString(R.string.screens_error_login), toast());
        assertNull(next(a));
        type(a, R.id.PasswordET, "password1");
        click(a, R.id.LoginBT);
        assertEquals(MainActivity.class.getName(), nextClass(a));
    }

    @Test
    public void automaticLoginOpensHome() {
        account(1);
        LoginActivity a = start(LoginActivity.class, null);
        assertEquals(MainActivity.class.getName(), nextClass(a));
        assertNull(a.findViewById(R.id.EmailET));
    }

    @Test
    public void lostPasswordMailsThePassword() throws Exception {
        // GreenMail listens for SMTP on a free local port. Its user gets the sender address and
        // password from the app's string resources, so the app's SMTP login is accepted.
        int port = freePort();
        GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        try {
            mail.setUser(app.getString(R.string.gmail_email), app.getString(R.string.gmail_email), app.getString(R.string.gmail_password));
            System.setProperty("mail.smtp.host", "127.0.0.1");
            System.setProperty("mail.smtp.port", String.valueOf(port));
            account(0);
            LoginActivity a = start(LoginActivity.class, null);
            // An address other than the stored one is refused with error_email before anything is
            // sent.
            type(a, R.id.EmailET, "other@example.com");
            click(a, R.id.LostPasswordBT);
            assertEquals(a.getString(R.string.error_email), ((TextView) a.findViewById(R.id.EmailET)).getError());
            type(a, R.id.EmailET, "me@example.com");
            click(a, R.id.LostPasswordBT);
            // Waits up to 10 seconds for one message, then polls for the success toast, which can
            // come after the click returns.
            assertTrue(mail.waitForIncomingEmail(10000, 1));
            assertEquals(a.getString(R.string.password_success), waitToast());
            assertEquals(1, mail.getReceivedMessages().length);
            assertEquals("me@example.com", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
            assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains("password1"));
        } finally {
            mail.stop();
        }
    }

    @Test
    public void lostPasswordWithoutServerToastsError() throws Exception {
        // freePort has closed its socket, so nothing listens on this port, sending fails, and the
        // error toast must show.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(freePort()));
        account(0);
        LoginActivity a = start(LoginActivity.class, null);
        type(a, R.id.EmailET, "me@example.com");
        click(a, R.id.LostPasswordBT);
        assertEquals(a.getString(R.string.password_error), waitToast());
    }

    @Test
    public void settingsEditAndSave() {
        account(0);
        SettingsActivity a = start(SettingsActivity.class, null);
        assertEquals("me@example.com", text(a, R.id.EmailET));
        assertFalse(a.findViewById(R.id.EmailET).isEnabled());
        assertFalse(a.findViewById(R.id.AutomaticLoginCB).isEnabled());
        click(a, R.id.EditBT);
        type(a, R.id.EmailET, "bad@mail");
        click(a, R.id.AutomaticLoginCB);
        click(a, R.id.SaveBT);
        assertEquals(a.getString(R.string.error_email), ((TextView) a.findViewById(R.id.EmailET)).getError());
        assertEquals("me@example.com", new MAccount(app).getItem().getEmail());
        type(a, R.id.EmailET, "new@example.com");
        click(a, R.id.SaveBT);
        EAccount e = new MAccount(app).getItem();
        assertEquals("new@example.com", e.getEmail());
        assertEquals(1, e.getRemindLogin());
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsWithNoAccountOpenInEditModeAndSaveCreatesIt() {
        SettingsActivity a = start(SettingsActivity.class, null);
        assertTrue(a.findViewById(R.id.EmailET).isEnabled());
        type(a, R.id.EmailET, "new@example.com");
        click(a, R.id.SaveBT);
        assertEquals("new@example.com", new MAccount(app).getItem().getEmail());
        assertTrue(a.isFinishing());
    }

    @Test
    public void changePasswordNeedsEightEqualCharacters() {
        account(0);
        SettingsActivity a = start(SettingsActivity.class, null);
        click(a, R.id.EditBT);
        click(a, R.id.UpdatePasswordBT);
        String[][] tries = {{"short12", "short12"}, {"newpass12", "newpass13"}, {"newpass12", "newpass12"}};
        for (String[] t : tries) {
            View pop = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
            ((TextView) pop.findViewById(R.id.PasswordET)).setText(t[0]);
            ((TextView) pop.findViewById(R.id.Password1ET)).setText(t[1]);
            pop.findViewById(R.id.SendBT).performClick();
            idle();
            // The reference check t == tries[2] singles out the last, valid pair.
            assertEquals(t == tries[2] ? "newpass12" : "password1", new MAccount(app).getItem().getPassword());
        }
        assertNull(a.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    private SignupActivity signup(String email, String password, String password1, boolean privacy) {
        SignupActivity a = start(SignupActivity.class, null);
        type(a, R.id.EmailET, email);
        type(a, R.id.PasswordET, password);
        type(a, R.id.Password1ET, password1);
        // A click toggles the box, so it is clicked only when privacy is wanted.
        if (privacy) click(a, R.id.PrivacyCB);
        return a;
    }

    private static int freePort() throws Exception {
        // Binding port 0 lets the system choose an unused port, and closing the socket on return
        // frees that port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static String waitToast() throws InterruptedException {
        // Polls up to 200 times, 50 ms apart (about 10 seconds), running the main looper on each
        // pass so a toast posted later gets shown. Returns null if no toast appears.
        for (int i = 0; i < 200 && toast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return toast();
    }
}
