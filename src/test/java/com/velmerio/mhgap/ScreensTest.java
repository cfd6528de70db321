/*
 * Robolectric tests that drive MainActivity through the content screens, checking that each screen
 * id gets its fragment type and header, and checking buttons, page links, answer recording and the
 * notes screen. Every test starts from TestSupport.reset and startMain, so content is loaded into
 * a new DataService for a returning English user. The helpers open and pressScreenButton change
 * the screen and then read back the fragment the activity really shows. Saved answers are read
 * back through App's assessment and management lists.
 */
package com.velmerio.mhgap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velmerio.mhgap.activities.MainActivity;
import com.velmerio.mhgap.fragments.BaseFragment;
import com.velmerio.mhgap.fragments.RecordingFragment;
import com.velmerio.mhgap.fragments.ScreenAccordionFragment;
import com.velmerio.mhgap.fragments.ScreenBaseFragment;
import com.velmerio.mhgap.fragments.ScreenButtonsGridFragment;
import com.velmerio.mhgap.fragments.ScreenButtonsListFragment;
import com.velmerio.mhgap.fragments.ScreenElementLinkFragment;
import com.velmerio.mhgap.fragments.ScreenElementListFragment;
import com.velmerio.mhgap.fragments.ScreenPDFFragment;
import com.velmerio.mhgap.fragments.ScreenTabFragment;
import com.velmerio.mhgap.fragments.ScreenWebViewFragment;
import com.velmerio.mhgap.model.ScreenButtonAction;
import com.velmerio.mhgap.services.DataService;
import com.velmerio.mhgap.utils.CustomTypefaceSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.List;

/**
 * RobolectricTestRunner runs activities, dialogs and web views in the JVM on Robolectric's Android
 * shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // reset has to come first, so the activity built next loads content into a new DataService
        // rather than finding one left by an earlier test.
        TestSupport.reset();
        activity = TestSupport.startMain();
    }

    /**
     * getScreenFragment picks the fragment subclass from the screen's data, and the current
     * BaseFragment swaps it in. The result is looked up again in content_frame rather than
     * returned directly, so callers see what is actually shown.
     */
    private Fragment open(int screenId) {
        ScreenBaseFragment fragment = ScreenBaseFragment.getScreenFragment(DataService.getInstance().getScreenById(screenId));
        ((BaseFragment) TestSupport.current(activity)).changeFragment(fragment, false);
        return TestSupport.current(activity);
    }

    /**
     * Clicks the child at index in the current screen's button_container. TestSupport.click idles
     * the main looper, so a screen change or dialog caused by the click is in place before the
     * current fragment is read.
     */
    private Fragment pressScreenButton(int index) {
        ViewGroup buttons = TestSupport.current(activity).getView().findViewById(R.id.button_container);
        TestSupport.click(buttons.getChildAt(index));
        return TestSupport.current(activity);
    }

    /**
     * Expects the view with that id to be a TextView; an id missing from the layout gives a
     * NullPointerException.
     */
    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Reads the HTML last passed to loadDataWithBaseURL, as Robolectric's shadow recorded it; a
     * page loaded by URL would not show up here.
     */
    private static String page(Fragment fragment) {
        ShadowWebView web = shadowOf((WebView) fragment.getView().findViewById(R.id.webview));
        return web.getLastLoadDataWithBaseURL().data;
    }

    private static List<ScreenButtonAction> assessment() {
        return App.getApp().getAssessmentActions();
    }

    @Test
    public void eachScreenTypeShowsHeaderAndContent() {
        // Each row holds the screen id, the expected fragment class, the header colour in hex, the
        // module label and the section label. For example, 1101 must give a ScreenTabFragment with
        // a #2980b9 header, MC and Master chart.
        Object[][] screens = {
                {101, ScreenButtonsGridFragment.class, "#21377d", "DEP", "Depression"},
                {201, ScreenButtonsListFragment.class, "#009a89", "PSY", "Psychoses"},
                {102, ScreenElementListFragment.class, "#21377d", "DEP", "Assessment"},
                {1101, ScreenTabFragment.class, "#2980b9", "MC", "Master chart"},
                {1001, ScreenAccordionFragment.class, "#d35400", "ECP", "Essential care and practice"},
                {104, ScreenElementLinkFragment.class, "#21377d", "DEP", "Dose"},
                {103, ScreenWebViewFragment.class, "#21377d", "DEP", "Management"},
                {105, ScreenPDFFragment.class, "#21377d", "DEP", "Dosage chart"}};
        // Each screen is opened on top of the previous one, so this also checks that switching
        // between every kind of screen works.
        for (Object[] s : screens) {
            Fragment f = open((Integer) s[0]);
            assertEquals(s[1], f.getClass());
            // Color.parseColor turns "#21377d" into an int with full alpha, which is how
            // ColorDrawable.getColor reports it. The cast fails if the bg background is not a
            // plain colour.
            assertEquals(Color.parseColor((String) s[2]), ((ColorDrawable) f.getView().findViewById(R.id.bg).getBackground()).getColor());
            assertEquals(s[3], text(f, R.id.module));
            assertEquals(s[4], text(f, R.id.section));
            assertNotNull(f.getView().findViewById(R.id.home));
            assertNotNull(f.getView().findViewById(R.id.back));
        }

        // Screen 101 lays out its buttons in two child rows. button2 in the second row must be
        // INVISIBLE, which keeps its space in the row, rather than GONE.
        ViewGroup grid = open(101).getView().findViewById(R.id.container);
        assertEquals(2, grid.getChildCount());
        Button first = grid.getChildAt(0).findViewById(R.id.button1);
        assertEquals("Assessment", first.getText().toString());
        // getCurrent gives the drawable for the button's present state; the cast requires a
        // BitmapDrawable whose bitmap was loaded.
        assertNotNull(((BitmapDrawable) first.getBackground().getCurrent()).getBitmap());
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.button2).getVisibility());

        Fragment list = open(102);
        // The element list page is built from a template. The module colour has to go into the h3
        // style, and the %html_content% placeholder must not be left in the output.
        assertTrue(page(list).contains("h3 {color: #21377d;}"));
        assertTrue(page(list).contains("<h3>Assessment</h3>"));
        assertFalse(page(list).contains("%html_content%"));
        // The title is a Spanned made of two parts joined by a blank line. Exactly one
        // CustomTypefaceSpan must cover part of it.
        Spanned title = (Spanned) ((TextView) list.getView().findViewById(R.id.title)).getText();
        assertEquals("Does the person have depression?\n\nAsk about the last two weeks", title.toString());
        assertEquals(1, title.getSpans(0, title.length(), CustomTypefaceSpan.class).length);

        // Screen 104 also renders its content as HTML, and screen 103 puts a "See notes" button
        // first in its button container.
        assertTrue(page(open(104)).contains("<p>Review after four weeks.</p>"));
        assertEquals("See notes", ((Button) ((ViewGroup) open(103).getView().findViewById(R.id.button_container)).getChildAt(0)).getText().toString());
    }

    @Test
    public void pdfScreenReportsThePagesOfItsFileAndOpensWithoutIt() {
        // Clearing the log first means that only messages from this open are matched.
        ShadowLog.clear();
        open(105);
        // Matches the exact message the PDF screen logs under mhgap once it has read its file.
        assertTrue(ShadowLog.getLogsForTag("mhgap").stream().anyMatch(l -> l.msg.equals("595.0,842.0,0")));

        // getPdf gives the path of the document on disk. The delete must succeed, which shows the
        // file was present for the first open.
        assertTrue(new File(DataService.getInstance().getPdf("docs/sample.pdf")).delete());
        // With the file gone, the screen still opens with its header, and the PDF view logs a
        // "Cannot load" message.
        Fragment f = open(105);
        assertTrue(f instanceof ScreenPDFFragment);
        assertEquals("Dosage chart", text(f, R.id.section));
        assertTrue(ShadowLog.getLogsForTag("PDFView").stream().anyMatch(l -> l.msg.startsWith("Cannot load")));
    }

    @Test
    public void buttonsSaveAnswersWhileRecordingAndChangedAnswerDropsLaterOnes() {
        // The path runs from grid 101 through its first button to the element list, then through
        // the first screen button, which records an answer and moves on to a web view screen.
        Fragment grid = open(101);
        TestSupport.click(((ViewGroup) grid.getView().findViewById(R.id.container)).getChildAt(0).findViewById(R.id.button1));
        assertTrue(TestSupport.current(activity) instanceof ScreenElementListFragment);

        assertTrue(pressScreenButton(0) instanceof ScreenWebViewFragment);
        // Recording is on after reset, so the first answer is at index 0 of assessment, and its
        // linked action is at index 0 of management.
        assertEquals("Depression is present", assessment().get(0).Content);
        assertEquals("Offer psychoeducation", App.getApp().getManagementActions().get(0).Content);

        // Going back and picking the second button gives a different answer to the same question,
        // so the app asks before it overwrites.
        activity.onBackPressed();
        pressScreenButton(1);
        AlertDialog dialog = (AlertDialog) TestSupport.latestDialog();
        assertTrue(TestSupport.dialogTexts().startsWith("Modifying answer"));
        // Confirming replaces the old answer instead of adding one. The management action that
        // came from the old answer is dropped, and the notes screen is shown.
        TestSupport.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(1, assessment().size());
        assertEquals("No depression", assessment().get(0).Content);
        assertTrue(App.getApp().getManagementActions().isEmpty());
        assertTrue(TestSupport.current(activity) instanceof RecordingFragment);
    }

    @Test
    public void leavingModuleAsksFirst() {
        // With recording off, nothing is saved, so assessment is still empty after the module is
        // left.
        App.getApp().setRecording(false);
        open(202);
        // The first button on screen 202 leads out of the module. Until the dialog is confirmed,
        // the web view screen stays in place.
        pressScreenButton(0);
        AlertDialog dialog = (AlertDialog) TestSupport.latestDialog();
        assertTrue(TestSupport.dialogTexts().startsWith("Exiting module"));
        assertTrue(TestSupport.current(activity) instanceof ScreenWebViewFragment);
        TestSupport.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Assessment", text(TestSupport.current(activity), R.id.section));
        assertTrue(assessment().isEmpty());
    }

    @Test
    public void pageLinksOpenScreensAndExternalLinksAskFirst() {
        WebView web = open(102).getView().findViewById(R.id.webview);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/html/link_to/104"));
        // Moves the main looper clock 10 ms ahead, so work posted from the callback runs before
        // the check.
        TestSupport.idleFor(10);
        assertTrue(TestSupport.current(activity) instanceof ScreenElementLinkFragment);

        activity.onBackPressed();
        web = TestSupport.current(activity).getView().findViewById(R.id.webview);
        // An https link is taken over as well, but only after an "Exiting the app" dialog.
        // Confirming it starts an ACTION_VIEW intent carrying the same URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://guidelines.example/depression"));
        AlertDialog dialog = (AlertDialog) TestSupport.latestDialog();
        assertTrue(TestSupport.dialogTexts().startsWith("Exiting the app"));
        TestSupport.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent view = shadowOf(App.getApp()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://guidelines.example/depression", view.getDataString());
    }

    @Test
    public void notesShowSavedAnswersAndOfferPauseAndClear() {
        // Records one answer through the first button of screen 102, then opens the notes through
        // the toolbar's recording menu item.
        open(102);
        pressScreenButton(0);
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.recording));
        Fragment notes = TestSupport.current(activity);
        assertTrue(notes instanceof RecordingFragment);

        ListView list = notes.getView().findViewById(R.id.listview);
        // Builds row 0 straight from the adapter, without layout. The header shows the module and
        // the title shows the answer.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Depression", ((TextView) row.findViewById(R.id.header)).getText().toString());
        TextView title = row.findViewById(R.id.title);
        assertEquals("Depression is present", title.getText().toString());
        // getCompoundDrawables returns left, top, right and bottom, so indexes 0 and 2 check for
        // icons on both sides of the answer.
        assertNotNull(title.getCompoundDrawables()[0]);
        assertNotNull(title.getCompoundDrawables()[2]);
        // Clicking a saved answer goes back to the screen where it was given.
        list.performItemClick(row, 0, 0);
        assertTrue(TestSupport.current(activity) instanceof ScreenElementListFragment);

        activity.onBackPressed();
        notes = TestSupport.current(activity);
        // The management control switches the list to management actions.
        TestSupport.click(notes.getView().findViewById(R.id.management));
        list = notes.getView().findViewById(R.id.listview);
        assertEquals("Offer psychoeducation", ((ScreenButtonAction) list.getAdapter().getItem(0)).Content);

        // Pause turns recording off and relabels the same button "Record notes".
        TestSupport.click(notes.getView().findViewById(R.id.pause));
        assertFalse(App.getApp().isRecording());
        assertEquals("Record notes", text(notes, R.id.pause));

        // Clear asks first; confirming empties both the shown list and the stored assessment.
        TestSupport.click(notes.getView().findViewById(R.id.clear));
        TestSupport.click(((AlertDialog) TestSupport.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(assessment().isEmpty());
    }
}
