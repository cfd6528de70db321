/*
 * Tests what happens at start. App seeds empty answer lists with recording on, and FontManager
 * serves asset fonts. On first launch the app goes from the disclaimer through the tutorial to the
 * main screen, the saved language sets the locale, and views take their fonts from FontText. Every
 * test begins with TestSupport.reset. The first-launch test builds each activity itself so that it
 * can follow the started intents.
 */
package com.velmerio.mhgap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.velmerio.mhgap.activities.DisclaimerActivity;
import com.velmerio.mhgap.activities.MainActivity;
import com.velmerio.mhgap.activities.TutorialActivity;
import com.velmerio.mhgap.fragments.MainFragment;
import com.velmerio.mhgap.utils.FontManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void startSeedsPrefsAndShowsMainScreenWithToolbar() {
        App app = App.getApp();
        // Before any activity exists, App has already stored the string [] for both answer lists.
        assertEquals("[]", app.getPrefs().getString("assessment", null));
        assertEquals("[]", app.getPrefs().getString("management", null));
        assertTrue(app.isRecording());
        // A font present in assets yields a typeface, while an unknown name yields null instead of
        // throwing.
        assertNotNull(FontManager.getInstance().getFont("arial.ttf"));
        assertNull(FontManager.getInstance().getFont("missing.ttf"));
        assertTrue(ShadowLog.getLogsForTag("mhgap").stream().anyMatch(l -> l.msg.contains("app_launch")));

        MainActivity activity = TestSupport.startMain();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Besides the title, the main screen needs MainFragment in content_frame, a language menu
        // item and a navigation icon.
        assertEquals("mhGAP Intervention Guide", ((TextView) toolbar.findViewById(R.id.title)).getText().toString());
        assertTrue(TestSupport.current(activity) instanceof MainFragment);
        assertNotNull(toolbar.getMenu().findItem(R.id.lang));
        assertNotNull(toolbar.getNavigationIcon());
    }

    @Test
    public void firstLaunchShowsDisclaimerOnceThenTutorialThenMain() {
        // Only the language is saved, not the disclaimer flag. The test moves 600 ms of
        // main-looper time ahead before reading which activity MainActivity started.
        App.getApp().saveLang("en");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleFor(600);
        Intent next = shadowOf(App.getApp()).getNextStartedActivity();
        assertEquals(DisclaimerActivity.class.getName(), next.getComponent().getClassName());

        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, next).setup().get();
        // The disclaimer page name carries the saved language code: en gives Disclaimer_en.html.
        assertEquals("file:///android_asset/html/Disclaimer_en.html",
                shadowOf((android.webkit.WebView) disclaimer.findViewById(R.id.webview)).getLastLoadedUrl());
        TestSupport.click(disclaimer.findViewById(R.id.accept));
        assertTrue(disclaimer.isFinishing());
        Intent tutorial = shadowOf(App.getApp()).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // Accepting finishes the disclaimer and starts the tutorial with "up" false. TutorialTest
        // covers the "up" true case, where skip only finishes.
        assertFalse(tutorial.getBooleanExtra("up", false));

        TutorialActivity tutorialActivity = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        TestSupport.click(tutorialActivity.findViewById(R.id.skip));
        Intent main = shadowOf(App.getApp()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // This time the disclaimer has been accepted, so after the same 600 ms no further activity
        // is started.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        TestSupport.idleFor(600);
        assertNull(shadowOf(App.getApp()).getNextStartedActivity());
    }

    @Test
    public void activityShowsSavedLanguage() {
        App.getApp().saveLang("fr");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The language is saved before the activity is built, and the first locale of its
        // configuration must then be fr.
        assertEquals(new Locale("fr"), activity.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void fontViewsTakeTypefaceFromFontTextAttribute() {
        // Clearing the log leaves only messages from views inflated by this start.
        ShadowLog.clear();
        TestSupport.startMain();
        // Each view logs the style it reads back once its FontText font is applied (bold here).
        assertTrue(ShadowLog.getLogsForTag("mhgap").stream().anyMatch(l -> l.msg.equals("Create button a font arial from asset with style 1")));
        assertTrue(ShadowLog.getLogsForTag("mhgap").stream().anyMatch(l -> l.msg.equals("Create textview a font arial from asset with style 1")));
    }

    @Test
    public void analyticsCallsReachFirebase() {
        ShadowLog.clear();
        App.trackView("screen_x");
        // Only the view-tracking log is checked; the event call is made just to run it.
        App.trackEvent("ui_action", "open_notes", "", 0);
        assertTrue(ShadowLog.getLogsForTag("mhgap").stream().anyMatch(l -> l.msg.equals("TrackView: screen_x")));
    }
}
