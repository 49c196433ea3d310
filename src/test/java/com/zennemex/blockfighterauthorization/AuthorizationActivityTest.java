/*
 * Tests the consent screen the app starts with. Each test launches through StartApp.launch, so the
 * manifest's launcher decides which activity is checked. Helpers read which activity was started
 * next, check whether the consent record exists in the shared preferences named after the package,
 * and advance the main looper's clock for animations. Robolectric gives each test a fresh
 * application, so every test begins as a first launch.
 */
package com.zennemex.blockfighterauthorization;

import static com.zennemex.somaticbuildingtv.StartApp.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationActivityTest {
    /**
     * Class name the consent screen is expected to start once consent exists.
     */
    private static final String UNITY = "com.unity3d.player.UnityPlayerActivity";

    private static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so the next call returns the next
        // intent, or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static boolean stored() {
        Context context = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE. Only the key's presence is checked, not its value.
        return context.getSharedPreferences(context.getPackageName(), 0)
                .contains("AIQI_Authorization_Record");
    }

    private static void idle(long millis) {
        // idleFor moves the looper clock forward and runs every task due by then, so animations
        // finish in a fixed number of milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks the button, then starts the screen it opens and reads the text that screen shows. */
    private static void assertOpens(int button, Class<? extends Activity> screen, String heading) throws Exception {
        Activity activity = launch();
        activity.findViewById(button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The new screen is built from the intent the click produced, as the system would build
        // it.
        ViewGroup content = Robolectric.buildActivity(screen, intent).setup().get()
                .findViewById(android.R.id.content);
        // Expects the heading TextView to be the first child of the layout root, with text that
        // begins with the heading line.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith(heading));
    }

    @Test
    public void firstLaunchShowsTheConsentScreenFullScreen() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof AuthorizationActivity);
        assertFalse(activity.isFinishing());
        assertEquals("I have read and agree to the User Agreement and the Privacy Policy",
                ((CheckBox) activity.findViewById(R.id.authorization_activity_toggle)).getText().toString());
        assertEquals("Privacy Policy", ((Button) activity.findViewById(
                R.id.authorization_activity_privacy_policy_button)).getText().toString());
        assertEquals("User Agreement", ((Button) activity.findViewById(
                R.id.authorization_activity_user_agreement_button)).getText().toString());
        assertEquals("Refuse", ((Button) activity.findViewById(
                R.id.authorization_activity_refuse_button)).getText().toString());
        assertEquals("Agree", ((Button) activity.findViewById(
                R.id.authorization_activity_agree_button)).getText().toString());
        // No action bar together with the full-screen window flag means the screen covers the
        // whole display.
        assertNull(activity.getActionBar());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void theTickBoxLightsUpOnFocusAndFadesBack() throws Exception {
        // In touch mode, views that are not focusable in touch mode refuse requestFocus. Leaving
        // touch mode lets the tick box take focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        Activity activity = launch();
        CheckBox toggle = activity.findViewById(R.id.authorization_activity_toggle);
        assertTrue(toggle.requestFocus());
        // The test expects the highlight colour to be fully set within 300 ms of gaining focus.
        idle(300);
        assertEquals(0xFFDCDCDC, ((ColorDrawable) toggle.getBackground()).getColor());
        assertTrue(activity.findViewById(R.id.authorization_activity_agree_button).requestFocus());
        idle(300);
        // Once focus moves to Agree, the background fades to alpha 0 within another 300 ms.
        assertEquals(0, ((ColorDrawable) toggle.getBackground()).getAlpha());
    }

    @Test
    public void privacyPolicyOpensThePolicy() throws Exception {
        assertOpens(R.id.authorization_activity_privacy_policy_button, PrivacyPolicyActivity.class,
                "Privacy Policy\n");
    }

    @Test
    public void userAgreementOpensTheAgreement() throws Exception {
        assertOpens(R.id.authorization_activity_user_agreement_button, UserAgreementActivity.class,
                "User Agreement\n");
    }

    @Test
    public void agreeWithTheBoxUntickedShakesTheBoxOnly() throws Exception {
        Activity activity = launch();
        CheckBox toggle = activity.findViewById(R.id.authorization_activity_toggle);
        activity.findViewById(R.id.authorization_activity_agree_button).performClick();
        // idleFor would run the whole animation at once: single frames show the box moving.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // After eight frames the box is off its rest position; after 600 ms more it is back at 0.
        assertNotEquals(0f, toggle.getTranslationX(), 0f);
        idle(600);
        assertEquals(0f, toggle.getTranslationX(), 0f);
        // Nothing is started, the screen does not finish and nothing is stored: Agree without a
        // tick does nothing beyond the shake.
        assertNull(started(activity));
        assertFalse(activity.isFinishing());
        assertFalse(stored());
    }

    @Test
    public void tickThenAgreeStoresConsentAndOpensTheGame() throws Exception {
        Activity activity = launch();
        // The first click ticks the box, so Agree then starts the game and finishes the consent
        // screen.
        activity.findViewById(R.id.authorization_activity_toggle).performClick();
        activity.findViewById(R.id.authorization_activity_agree_button).performClick();
        assertEquals(UNITY, started(activity));
        assertTrue(activity.isFinishing());
        // Record reads the stored consent back through the activity.
        assertTrue(new AuthorizationActivity.Record(activity).getAuthorization());
    }

    @Test
    public void refuseClosesAndStoresNothing() throws Exception {
        Activity activity = launch();
        activity.findViewById(R.id.authorization_activity_toggle).performClick();
        activity.findViewById(R.id.authorization_activity_refuse_button).performClick();
        assertTrue(activity.isFinishing());
        assertNull(started(activity));
        assertFalse(stored());
        // Refusing stored nothing, so a new launch shows the consent screen again instead of
        // starting the game.
        Activity again = launch();
        assertFalse(again.isFinishing());
        assertNull(started(again));
    }

    @Test
    public void launchAfterConsentOpensTheGameStraightAway() throws Exception {
        Activity first = launch();
        first.findViewById(R.id.authorization_activity_toggle).performClick();
        first.findViewById(R.id.authorization_activity_agree_button).performClick();
        // With consent stored, the next launch starts the game and finishes at once without
        // waiting for any input.
        Activity again = launch();
        assertEquals(UNITY, started(again));
        assertTrue(again.isFinishing());
    }
}
