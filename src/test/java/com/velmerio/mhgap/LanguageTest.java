/*
 * Robolectric tests of choosing a language. The first test starts with no language saved, answers
 * the selector dialog and follows the restart into a new process to check that Turkish content is
 * loaded. The second test changes the language from the toolbar menu while notes are saved and
 * confirms that they are dropped. The helpers reach the selector through the fragment manager tag
 * and drive its list and OK button directly.
 */
package com.velmerio.mhgap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.velmerio.mhgap.activities.MainActivity;
import com.velmerio.mhgap.dialogs.LanguageSelectorDialog;
import com.velmerio.mhgap.model.ScreenButtonAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static LanguageSelectorDialog selector(MainActivity activity) {
        // Idles first so the dialog fragment is added before the lookup. The lookup gives null if
        // no selector was shown.
        TestSupport.idleFor(10);
        return (LanguageSelectorDialog) activity.getSupportFragmentManager().findFragmentByTag("TAG");
    }

    private static void pick(DialogFragment selector, int row) {
        ListView list = selector.getDialog().findViewById(R.id.lv_languages);
        // The row view is built fresh and clicked with its position as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static void ok(DialogFragment selector) {
        TestSupport.click(selector.getDialog().findViewById(R.id.button_ok));
    }

    @Test
    public void firstStartAsksLanguageAndRestartsWithItsContent() throws Exception {
        // The disclaimer is accepted but no language is saved, so the start opens the selector.
        App.getApp().getPrefs().edit().putBoolean("disclaimer", true).apply();
        MainActivity activity = TestSupport.startLoaded();
        LanguageSelectorDialog selector = selector(activity);
        assertTrue(selector.getDialog().isShowing());

        ok(selector);
        // OK with no row picked keeps the dialog open and saves no language.
        assertTrue(selector.getDialog().isShowing());
        assertFalse(App.getApp().hasLang());

        // Row 2 is Turkish, as the assertions that follow show.
        pick(selector, 2);
        ok(selector);
        assertEquals("tr", App.getApp().getLang());
        // The stored version is cleared to -1, so the next start must download the Turkish
        // content.
        assertEquals(-1, App.getApp().getPrefs().getInt("version", -1));
        assertEquals("tr", Locale.getDefault().getLanguage());
        // The activity closes itself and starts MainActivity again with an intent that the test
        // captures.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(App.getApp()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        TestSupport.newProcess();
        // The captured intent is replayed in a new process, as it would be on a real restart.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        TestSupport.idleUntil(() -> ((ListView) restarted.findViewById(R.id.left_drawer)).getAdapter() != null);
        // The Turkish content fills the drawer with two modules, and version 1 was downloaded
        // again.
        assertEquals(2, ((ListView) restarted.findViewById(R.id.left_drawer)).getAdapter().getCount());
        assertEquals(1, App.getApp().getPrefs().getInt("version", -1));
    }

    @Test
    public void menuChangeWithSavedNotesAsksAndRemovesThem() {
        MainActivity activity = TestSupport.startMain();
        // Saves one assessment note, then idles so that the save has finished before the language
        // is changed.
        App.getApp().saveActions(new ScreenButtonAction(ScreenButtonAction.SAVE_ASSESSMENT, "x", null, "1", 0, 102, 1, "Yes"), null, false);
        TestSupport.idleFor(100);
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.lang));
        LanguageSelectorDialog selector = selector(activity);
        pick(selector, 1);
        // Row 1 is Spanish. With notes saved, OK only opens a confirmation dialog.
        ok(selector);

        AlertDialog confirm = (AlertDialog) TestSupport.latestDialog();
        assertTrue(TestSupport.dialogTexts().startsWith("Changing language"));
        // The language is still English until the change is confirmed.
        assertEquals("en", App.getApp().getLang());
        TestSupport.click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("es", App.getApp().getLang());
        // Confirming switches to Spanish, empties the saved assessments and closes the activity.
        assertTrue(App.getApp().getAssessmentActions().isEmpty());
        assertTrue(activity.isFinishing());
    }
}
