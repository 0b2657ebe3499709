/*
 * Checks MainActivity2 as a password gate. A wrong password shows a toast and the screen stays.
 * The right one, typed here with spaces around it, stores login=logged in the default preferences,
 * starts MainActivity and finishes the gate. A later launch with that value stored goes straight
 * to MainActivity.
 */
package seltavia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import seltavia.com.activity.MainActivity;
import seltavia.com.activity.MainActivity2;

@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {

    /**
     * Starts a new gate activity on every call, types the password and presses login.
     */
    private MainActivity2 login(String password) {
        MainActivity2 activity = Robolectric.setupActivity(MainActivity2.class);
        ((EditText) activity.findViewById(R.id.edit_pass)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void wrongPasswordStaysAndTheRightOneOpensTheWebPages() {
        MainActivity2 activity = login("12345678");
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The spaces around the password show that the input is trimmed before it is compared.
        activity = login(" 88888888 ");
        assertEquals("logged", PreferenceManager.getDefaultSharedPreferences(activity).getString("login", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // a stored login skips the form
        activity = Robolectric.setupActivity(MainActivity2.class);
        // No password is typed here; the preference left by the previous login is enough to start
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
