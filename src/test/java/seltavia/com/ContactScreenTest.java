/*
 * Drives ContactUsActivity under Robolectric against the Backend that Run starts, setting the
 * device id per test because the server keeps one language per device. open waits until the list
 * shows three rows, and every test relies on that. The tests cover the default language on first
 * launch, the server's language winning over the stored one, the row buttons for Viber and calls,
 * an error status, the permission result and the language picker. The preferences are the
 * application's default ones, shared with the activity, so values the screen stores can be read
 * back here.
 */
package seltavia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.network.ApiClient;
import app.network.ApiClientProvider;
import app.network.ApiService;
import app.pager.UserListAdapter;
import app.ui.LanguageFragment;
import seltavia.com.activity.ContactUsActivity;
import seltavia.com.activity.MainActivity;

/**
 * The tall screen qualifier lets the RecyclerView lay out all three rows at once, which open waits
 * for as a child count of 3.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ContactScreenTest {

    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // Starts the Backend once per JVM and points api.url at it; later calls reuse the same
        // one.
        Run.backend();
        preferences = PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
    }

    private ContactUsActivity open(String device) throws Exception {
        // Must run before setupActivity, so the activity's request to the server carries this id.
        Run.deviceId(device);
        final ContactUsActivity activity = Robolectric.setupActivity(ContactUsActivity.class);
        // Waits up to about five seconds (250 rounds of 20 ms) for the server's answer to fill the
        // list.
        Run.await(() -> activity.recyclerView.getChildCount() == 3);
        return activity;
    }

    private static String text(ContactUsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String firstTitle(ContactUsActivity activity) {
        return ((TextView) activity.recyclerView.getChildAt(0).findViewById(R.id.title)).getText().toString();
    }

    private static int flag(ContactUsActivity activity) {
        // Identifies the flag by the drawable resource it was created from, read through the
        // Robolectric shadow.
        return shadowOf(((ImageView) activity.findViewById(R.id.language)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstLaunchShowsMyanmarAndListsTheContacts() throws Exception {
        ContactUsActivity activity = open("device-first");
        // A new device with nothing stored ends up with Myanmar in preferences.
        assertEquals("Myanmar", preferences.getString("language", ""));
        assertEquals(R.drawable.mm, flag(activity));
        assertEquals("\u1000\u1005\u102c\u1038\u1019\u100a\u103a", text(activity, R.id.tvclick));
        RecyclerView rows = activity.recyclerView;
        assertEquals(3, rows.getChildCount());
        assertEquals("ငွေသွင်း", firstTitle(activity));

        activity.findViewById(R.id.visitbutton).performClick();
        // The visit button opens a fixed web address, and the card view starts an ACTION_VIEW
        // intent.
        assertEquals("http://www.app-service.example", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.cardview).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.back).performClick();
        // Back starts MainActivity and also finishes this screen.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theServersLanguageOverridesTheStoredOne() throws Exception {
        // Both devices are registered on the server first, so open finds their languages there.
        ApiService api = ApiClient.getRetrofit().create(ApiService.class);
        api.addDeviceId("device-en", "en").execute();
        api.addDeviceId("device-zh", "zh").execute();
        // The stored Myanmar must lose to the server's English for device-en.
        preferences.edit().putString("language", "Myanmar").commit();

        ContactUsActivity activity = open("device-en");
        // The list is refilled once the language arrives, so the test waits for the translated
        // first title and not just the row count.
        Run.await(() -> firstTitle(activity).equals("Deposit"));
        assertEquals("Visit Now", text(activity, R.id.tvclick));
        assertEquals("English", preferences.getString("language", ""));
        assertEquals(R.drawable.en, flag(activity));

        // The same preferences now switch to Chinese, so the stored value follows the server
        // language of the latest device.
        ContactUsActivity chinese = open("device-zh");
        Run.await(() -> firstTitle(chinese).equals("存款"));
        assertEquals("进入网页版", text(chinese, R.id.tvclick));
        assertEquals("Chinese", preferences.getString("language", ""));
        assertEquals(R.drawable.cn, flag(chinese));
    }

    @Test
    public void rowButtonsOpenViberAndCallOrAskForThePermission() throws Exception {
        ContactUsActivity activity = open("device-rows");
        View first = activity.recyclerView.getChildAt(0);
        // the Viber section shows on the first row only
        assertEquals(View.VISIBLE, first.findViewById(R.id.viber).getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getChildAt(1).findViewById(R.id.viber).getVisibility());

        first.findViewById(R.id.phoneonebutton).performClick();
        Intent viber = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.viber.voip", viber.getComponent().getPackageName());
        // The number keeps its spaces, encoded as %20 in the tel URI, and the intent is aimed at
        // the Viber package.
        assertEquals("tel:09%20450%20000%20101", viber.getDataString());
        // without Viber installed the button does nothing
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for the Viber
        // intent, which no activity resolves; the click passing without an exception shows that
        // the screen handles it.
        first.findViewById(R.id.phoneonebutton).performClick();
        // Turned off again so the later call intents need no activity to resolve them.
        shadowOf(activity.getApplication()).checkActivities(false);

        first.findViewById(R.id.phonetwobutton).performClick();
        // Without CALL_PHONE, the second button asks for the permission and stores the number
        // under phone for the permission result to use.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("09 450 000 101", preferences.getString("phone", ""));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        first.findViewById(R.id.phonetwobutton).performClick();
        // Once the permission is granted, the same click places the call directly.
        assertEquals(Intent.ACTION_CALL, shadowOf(activity).getNextStartedActivity().getAction());

        // a recycled row shows only its new entry's numbers, and Viber when that entry has it
        ViewGroup numbers = first.findViewById(R.id.phoneonelin);
        UserListAdapter.UserViewHolder holder = (UserListAdapter.UserViewHolder) activity.recyclerView.getChildViewHolder(first);
        // Binding position 1 into the holder that showed position 0 checks that old number views
        // are removed: position 1 has one number and no Viber, position 0 has two numbers and
        // Viber.
        activity.adapter.onBindViewHolder(holder, 1);
        assertEquals(1, numbers.getChildCount());
        assertEquals(View.GONE, first.findViewById(R.id.viber).getVisibility());
        activity.adapter.onBindViewHolder(holder, 0);
        assertEquals(2, numbers.getChildCount());
        assertEquals(View.VISIBLE, first.findViewById(R.id.viber).getVisibility());
    }

    @Test
    public void anErrorStatusFromTheServerLeavesTheScreenAsItIs() throws Throwable {
        // Runs the steps while the server's port answers 500 to every request, and restores a
        // Backend afterwards.
        Run.whileFailing(500, () -> {
            Run.deviceId("device-error");
            ContactUsActivity activity = Robolectric.setupActivity(ContactUsActivity.class);
            // With no list to wait for, the test waits until OkHttp has no running calls; await
            // then idles the looper once more so the failed answer is handled.
            Run.await(() -> ((OkHttpClient) ApiClientProvider.getRetrofit().callFactory()).dispatcher().runningCallsCount() == 0);
            // The button keeps its default label and the adapter is never created.
            assertEquals("\u1000\u1005\u102c\u1038\u1019\u100a\u103a", text(activity, R.id.tvclick));
            assertNull(activity.adapter);
        });
    }

    @Test
    public void permissionResultCallsTheRememberedNumberOrToasts() throws Exception {
        ContactUsActivity activity = open("device-permission");
        // The number that the call button would normally store is written directly.
        preferences.edit().putString("phone", "09 450 000 201").commit();
        String[] call = {Manifest.permission.CALL_PHONE};

        // Request code 1 with a grant calls the stored number, and the data keeps its spaces
        // unencoded, unlike the Viber URI.
        activity.onRequestPermissionsResult(1, call, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:09 450 000 201", intent.getDataString());

        activity.onRequestPermissionsResult(1, call, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Need to Open Permission", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // An empty grant array, which a request gives when it is interrupted, counts as denied.
        activity.onRequestPermissionsResult(1, call, new int[0]);
        assertEquals("Need to Open Permission", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Any other request code is ignored: there is no toast and no call.
        activity.onRequestPermissionsResult(2, call, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private LanguageFragment picker(ContactUsActivity activity) {
        activity.findViewById(R.id.language).performClick();
        // Idling the main looper lets the fragment transaction that shows the picker run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The picker is found by its tag, fragment_edit_name.
        return (LanguageFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
    }

    @Test
    public void eachLanguageCardStoresItsLanguageTellsTheServerAndReopensTheScreen() throws Exception {
        // Each row holds the card view id, the language name stored in preferences and the code
        // the server keeps; Myanmar is stored on the server as uni.
        Object[][] cards = {{R.id.card_en, "English", "en"}, {R.id.card_mm, "Myanmar", "uni"}, {R.id.card_cn, "Chinese", "zh"}};
        for (Object[] card : cards) {
            ContactUsActivity activity = open("device-picker");
            picker(activity).getView().findViewById((Integer) card[0]).performClick();
            // Choosing a card finishes the screen and starts ContactUsActivity again, which is
            // checked below.
            Run.await(activity::isFinishing);
            assertEquals(card[1], preferences.getString("language", ""));
            // Reads the device's language back from the server to show that the choice was sent.
            assertEquals(card[2], ApiClient.getRetrofit().create(ApiService.class)
                    .getDeviceId("device-picker").execute().body().getLanguage().getLanguage());
            assertEquals(ContactUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        ContactUsActivity activity = open("device-picker");
        LanguageFragment picker = picker(activity);
        // Close only dismisses the picker, and the screen is not finished.
        picker.getView().findViewById(R.id.close).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(picker.isAdded());
        assertFalse(activity.isFinishing());
    }
}
