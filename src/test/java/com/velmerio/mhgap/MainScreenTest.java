/*
 * Robolectric tests of navigation from the main screen. The helpers tap a view or a list row and
 * then ask TestSupport for the fragment that is current. The tests cover the main buttons, the
 * drawer, module and info lists, the glossary, the toolbar menus and the survey prompt, and they
 * check the fragment types, module labels, loaded URLs, started intents and menu icons that
 * result. Back presses return to the main fragment between taps, so each tap starts from the same
 * screen.
 */
package com.velmerio.mhgap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmerio.mhgap.activities.MainActivity;
import com.velmerio.mhgap.activities.TutorialActivity;
import com.velmerio.mhgap.fragments.FurtherButtonsFragment;
import com.velmerio.mhgap.fragments.GlossaryFragment;
import com.velmerio.mhgap.fragments.MainFragment;
import com.velmerio.mhgap.fragments.ModuleButtonsFragment;
import com.velmerio.mhgap.fragments.NavigatorFragment;
import com.velmerio.mhgap.fragments.ScreenAccordionFragment;
import com.velmerio.mhgap.fragments.ScreenBaseFragment;
import com.velmerio.mhgap.fragments.ScreenButtonsGridFragment;
import com.velmerio.mhgap.fragments.ScreenButtonsListFragment;
import com.velmerio.mhgap.fragments.ScreenTabFragment;
import com.velmerio.mhgap.fragments.SurveyFragment;
import com.velmerio.mhgap.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private Fragment tap(int id) {
        TestSupport.click(activity.findViewById(id));
        // The new fragment is read after the click, so the caller sees where the tap led.
        return TestSupport.current(activity);
    }

    /** Taps the button of a row of the list that ButtonItemCustomAdapter fills. */
    private Fragment tapRow(int position) {
        // Reads the list from the current fragment, so it must be called while a list screen is
        // showing.
        ListView list = TestSupport.current(activity).getView().findViewById(R.id.listview);
        // The row is built fresh from the adapter and its button is clicked, since the button's
        // listener is set when the row is built.
        TestSupport.click(list.getAdapter().getView(position, null, list).findViewById(R.id.button));
        return TestSupport.current(activity);
    }

    private Menu menu() {
        // Idles first so an invalidated menu is rebuilt before it is read.
        TestSupport.idleFor(100);
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static int iconRes(Menu menu, int item) {
        // Reads the drawable resource id the icon was made from, which lets a test tell two icon
        // states apart.
        return Shadows.shadowOf(menu.findItem(item).getIcon()).getCreatedFromResId();
    }

    @Test
    public void mainButtonsOpenModulesMasterChartEssentialCareAndInfo() {
        activity = TestSupport.startMain();
        assertTrue(tap(R.id.button_modules) instanceof ModuleButtonsFragment);
        // Back returns to the main fragment, so the next main button can be found and tapped.
        activity.onBackPressed();
        Fragment master = tap(R.id.button_master_pictures);
        assertTrue(master instanceof ScreenTabFragment);
        // The master chart button opens a tab screen labelled with module short title "MC".
        assertEquals("MC", ((TextView) master.getView().findViewById(R.id.module)).getText().toString());
        activity.onBackPressed();
        assertTrue(tap(R.id.button_essential_pictures) instanceof ScreenAccordionFragment);
        activity.onBackPressed();
        assertTrue(tap(R.id.button_info) instanceof FurtherButtonsFragment);
    }

    @Test
    public void moduleAndInfoListsSurviveRecreation() {
        ActivityController<MainActivity> controller = TestSupport.startMainController();
        activity = controller.get();
        tap(R.id.button_modules);
        activity = controller.recreate().get();
        tap(R.id.button_info);
        activity = controller.recreate().get();
        // The restored list is built again before startApp puts the main screen back.
        assertTrue(TestSupport.current(activity) instanceof MainFragment);
    }

    @Test
    public void drawerShowsModuleCirclesAndPickOpensRootScreen() {
        activity = TestSupport.startMain();
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // Drawer row 1 is Psychoses. Its circle is filled with the module's colour #009a89.
        View row = drawer.getAdapter().getView(1, null, drawer);
        drawer.getAdapter().getView(2, null, drawer);
        GradientDrawable circle = (GradientDrawable) row.findViewById(R.id.icon).getBackground();
        assertEquals(ColorStateList.valueOf(Color.parseColor("#009a89")), circle.getColor());

        // Picking the row opens the module's root screen as a list fragment labelled "PSY".
        drawer.performItemClick(row, 1, 1);
        Fragment root = TestSupport.current(activity);
        assertTrue(root instanceof ScreenButtonsListFragment);
        assertEquals("PSY", ((TextView) root.getView().findViewById(R.id.module)).getText().toString());
    }

    @Test
    public void moduleListTapOpensRootScreen() {
        activity = TestSupport.startMain();
        tap(R.id.button_modules);
        // Row 0 of the module list is Depression, whose root screen is shown as a grid.
        Fragment root = tapRow(0);
        assertTrue(root instanceof ScreenButtonsGridFragment);
        assertEquals("DEP", ((TextView) root.getView().findViewById(R.id.module)).getText().toString());
    }

    @Test
    public void infoListOpensPagesMailAndTutorial() throws Exception {
        // Spanish is saved so the local pages must be the _es versions.
        App.getApp().getPrefs().edit().putString("lang", "es").apply();
        App.getApp().getPrefs().edit().putBoolean("disclaimer", true).apply();
        activity = TestSupport.startLoaded();
        tap(R.id.button_info);
        assertTrue(tapRow(0) instanceof GlossaryFragment);
        // Index 0 is left null so that array indexes match row numbers. Row 0 opens the glossary
        // and is checked separately.
        String[] expected = {null,
                "http://www.who.int/mental_health/mhgap/mhGAP_intervention_guide_02/en/",
                "http://www.who.int/mental_health/mhgap/evidence/en/",
                "http://www.who.int/maternal_child_adolescent/documents/IMCI_chartbooklet/en/",
                "file:///android_asset/html/Acknowledgements_es.html",
                "file:///android_asset/html/Disclaimer_es.html"};
        for (int i = 1; i < expected.length; i++) {
            activity.onBackPressed();
            Fragment page = tapRow(i);
            assertTrue(page instanceof NavigatorFragment);
            assertEquals(expected[i], shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());
            if (expected[i].startsWith("file:///android_asset/")) {
                // Opening the asset throws IOException if the page is missing, so this also proves
                // each local file exists.
                App.getApp().getAssets().open(expected[i].substring("file:///android_asset/".length())).close();
            }
        }
        activity.onBackPressed();
        tapRow(6);
        Intent chooser = shadowOf(App.getApp()).getNextStartedActivity();
        // Row 6 starts a chooser that wraps a mailto SENDTO intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        tapRow(7);
        Intent tutorial = shadowOf(App.getApp()).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // Row 7 opens the tutorial with "up" set to true, unlike the disclaimer, which starts it
        // without the extra and so sends it on to MainActivity.
        assertTrue(tutorial.getBooleanExtra("up", false));
    }

    @Test
    public void glossaryIsSortedForLanguageWithLettersAndTapShowsDescription() throws Exception {
        App.getApp().getPrefs().edit().putString("lang", "fr").putBoolean("disclaimer", true).apply();
        activity = TestSupport.startLoaded();
        tap(R.id.button_info);
        ListView list = tapRow(0).getView().findViewById(R.id.listview);
        // French terms are sorted for the language. By raw character code, "É" (0xC9) would come
        // after "P" (0x50), but here "Épilepsie" sits between "Démence" and "Psychose".
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Démence", list.getAdapter().getItem(0));
        assertEquals("Épilepsie", list.getAdapter().getItem(1));
        assertEquals("Psychose", list.getAdapter().getItem(2));
        TextView letter = list.getAdapter().getView(1, null, list).findViewById(R.id.letter);
        // Row 1 shows its letter because the first letter changes from D to É there.
        assertEquals("É", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        TestSupport.idleFor(10);
        // Tapping a term shows its description in a dialog.
        assertTrue(TestSupport.dialogTexts().contains("Affection chronique avec des crises répétées."));
    }

    @Test
    public void menusFollowScreenAndRecordingStateAndHomeReturnsToMain() {
        activity = TestSupport.startMain();
        Menu menu = menu();
        // Recording is on at first, so the notes item shows its recording icon.
        assertEquals(R.drawable.menu_notes_recording, iconRes(menu, R.id.recording));
        assertNotNull(menu.findItem(R.id.lang));
        // After recording is turned off and the menu is invalidated, the plain notes icon shows.
        App.getApp().setRecording(false);
        activity.invalidateOptionsMenu();
        assertEquals(R.drawable.menu_notes, iconRes(menu(), R.id.recording));

        tap(R.id.button_modules);
        tapRow(0);
        menu = menu();
        // Inside a module screen the language item is gone, but the notes item remains.
        assertNull(menu.findItem(R.id.lang));
        assertEquals(R.drawable.menu_notes, iconRes(menu, R.id.recording));
        // The home item returns to the main fragment.
        activity.onOptionsItemSelected(menu.findItem(R.id.home));
        assertTrue(TestSupport.current(activity) instanceof MainFragment);

        tap(R.id.button_info);
        // The info list shows no menu items. The toolbar's android.R.id.home item also leads back
        // to main.
        assertFalse(menu().hasVisibleItems());
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertTrue(TestSupport.current(activity) instanceof MainFragment);
    }

    @Test
    public void surveyIsAskedAtItsCountAndProceedOpensIt() throws Exception {
        // Starting one below SURVEY_START means this start reaches the count at which the survey
        // is offered.
        App.getApp().getPrefs().edit().putInt("survey", Constants.SURVEY_START - 1).apply();
        activity = TestSupport.startMain();
        AlertDialog dialog = (AlertDialog) TestSupport.latestDialog();
        assertTrue(TestSupport.dialogTexts().startsWith("Survey"));
        TestSupport.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Fragment survey = TestSupport.current(activity);
        assertTrue(survey instanceof SurveyFragment);
        assertEquals(Constants.SURVEY_URL, shadowOf((WebView) survey.getView().findViewById(R.id.webview)).getLastLoadedUrl());
        // Proceeding opens SurveyFragment on SURVEY_URL and sets the toolbar title to "Survey".
        assertEquals("Survey", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        TestSupport.newProcess();
        activity = TestSupport.startLoaded();
        // In the next process the stored count reads 11 and no survey prompt appears.
        assertEquals(11, App.getApp().getSurvey());
        assertFalse(TestSupport.dialogTexts().contains("Survey"));
    }

    @Test
    public void surveyCancelStaysOnMainAndAsksAgainLater() throws Exception {
        App.getApp().getPrefs().edit().putInt("survey", Constants.SURVEY_START - 1).apply();
        activity = TestSupport.startMain();
        AlertDialog dialog = (AlertDialog) TestSupport.latestDialog();
        TestSupport.click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        // Cancel closes the dialog and leaves the main fragment in place.
        assertFalse(dialog.isShowing());
        assertTrue(TestSupport.current(activity) instanceof MainFragment);

        TestSupport.newProcess();
        activity = TestSupport.startLoaded();
        // Cancelling does not stop the prompt, so the next start asks again.
        assertTrue(TestSupport.dialogTexts().startsWith("Survey"));
    }
}
