/*
 * Robolectric tests of how content arrives and is read. Each test starts MainActivity against
 * TestSupport's local SERVER, or calls DataService directly. The tests change the server's
 * version, root folder, transfer mode or availability, and the shadow network state. They then
 * check the saved "version" preference, the drawer rows, numbered error messages in dialogs and
 * toasts, and the modules, screens, buttons, actions and CSS that DataService returns. Server
 * changes are undone in finally blocks so that later tests find the server running.
 */
package com.velmerio.mhgap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.velmerio.mhgap.activities.MainActivity;
import com.velmerio.mhgap.model.Module;
import com.velmerio.mhgap.model.Screen;
import com.velmerio.mhgap.model.ScreenButtonAction;
import com.velmerio.mhgap.services.DataService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ContentLoadTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Every test starts from TestSupport.reset with the disclaimer marked accepted and English
        // saved. apply updates the in-memory preferences at once, before any activity is built.
        TestSupport.reset();
        App.getApp().getPrefs().edit().putBoolean("disclaimer", true).putString("lang", "en").apply();
    }

    /**
     * Reads the drawer titles in adapter order.
     */
    private static String[] drawerTitles(MainActivity activity) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        String[] titles = new String[drawer.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            // Each row is built fresh with getView(i, null, drawer) and read from its title view,
            // so the result does not depend on which rows are laid out on screen.
            titles[i] = ((TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.title)).getText().toString();
        }
        return titles;
    }

    /** A later start of the app: a new process keeps the files and preferences only. */
    private static MainActivity restart() throws Exception {
        TestSupport.newProcess();
        return TestSupport.startLoaded();
    }

    @Test
    public void firstStartDownloadsContentAndDrawerListsTypeOneModules() {
        // The counter is read before the start, so only downloads caused by this start are
        // measured.
        int before = TestSupport.SERVER.getDownloads();
        MainActivity activity = TestSupport.startLoaded();
        assertTrue(TestSupport.SERVER.getDownloads() > before);
        // -1 is only the default passed to getInt, so reading 1 shows that version 1 was stored.
        assertEquals(1, App.getApp().getPrefs().getInt("version", -1));
        assertArrayEquals(new String[]{"Depression", "Psychoses", "Epilepsy"}, drawerTitles(activity));
    }

    @Test
    public void downloadWithoutContentLengthIsUnzipped() {
        // Switches the server to chunked replies that carry no Content-Length. Version 1 being
        // saved afterwards shows the download was still read in full and unzipped.
        TestSupport.SERVER.setChunked(true);
        TestSupport.startLoaded();
        assertEquals(1, App.getApp().getPrefs().getInt("version", -1));
    }

    @Test
    public void restartWithSameVersionLoadsStoredCopyWithoutDownloading() throws Exception {
        TestSupport.startLoaded();
        int downloads = TestSupport.SERVER.getDownloads();
        MainActivity activity = restart();
        // An unchanged count shows the restart downloaded nothing, yet the drawer still has three
        // rows, read from the stored files.
        assertEquals(downloads, TestSupport.SERVER.getDownloads());
        assertEquals(3, drawerTitles(activity).length);
    }

    @Test
    public void newerServerVersionDownloadsAgain() throws Exception {
        TestSupport.startLoaded();
        int downloads = TestSupport.SERVER.getDownloads();
        // The server now reports version 2, above the stored 1, so the restart must fetch again
        // and store 2.
        TestSupport.SERVER.setVersion(2);
        restart();
        assertTrue(TestSupport.SERVER.getDownloads() > downloads);
        assertEquals(2, App.getApp().getPrefs().getInt("version", -1));
    }

    @Test
    public void offlineLoadsStoredCopy() throws Exception {
        TestSupport.startLoaded();
        // newProcess runs before the network is cut, so this start sees no network, a stopped
        // server and only the files and preferences from the first start.
        TestSupport.newProcess();
        ConnectivityManager cm = (ConnectivityManager) App.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        TestSupport.SERVER.stop();
        try {
            MainActivity activity = TestSupport.startLoaded();
            assertEquals(3, drawerTitles(activity).length);
        } finally {
            // Restarted in finally so later tests get a running server even when an assertion
            // fails.
            TestSupport.SERVER.start();
        }
    }

    @Test
    public void serverThatDoesNotAnswerShowsDialogFour() throws Exception {
        // The network still counts as up but nothing answers, which is the case the dialog with
        // message (4) covers.
        TestSupport.SERVER.stop();
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Idles until the dialog exists, because the failed fetch reports back asynchronously.
            TestSupport.idleUntil(() -> TestSupport.latestDialog() instanceof AlertDialog);
        } finally {
            TestSupport.SERVER.start();
        }
        AlertDialog dialog = (AlertDialog) TestSupport.latestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(TestSupport.dialogTexts().startsWith("(4) Cannot download version content"));
        // The failed first load leaves DataService without content.
        assertFalse(DataService.isInitialized());
    }

    @Test
    public void zipWithoutLanguageJsonGivesMessageTwo() throws Exception {
        // Serves a root folder that holds only default/images, so the content has no language
        // JSON.
        File root = temp.newFolder();
        assertTrue(new File(root, "default/images").mkdirs());
        TestSupport.SERVER.setRoot(root);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("(2) Cannot download version content"));
        // -1 is getInt's default, so no version was saved for the broken content.
        assertEquals(-1, App.getApp().getPrefs().getInt("version", -1));
    }

    @Test
    public void offlineOrNotNewerWithoutStoredCopyGiveMessagesOneAndThree() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) App.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so it can be restored for the second half.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // No network and nothing stored gives message (1).
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("(1) Cannot download version content"));

        TestSupport.newProcess();
        // Clears the old toast so the next wait stops only at the new one.
        ShadowToast.reset();
        shadowOf(cm).setActiveNetworkInfo(network);
        // A stored version of 5 means the server's version is not newer, yet no content files
        // exist after newProcess, which gives message (3).
        App.getApp().getPrefs().edit().putInt("version", 5).apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("(3) Cannot download version content"));
    }

    @Test
    public void unzipRefusesEntryOutsideItsFolder() throws Exception {
        // Places a hand-made app.zip in files/download, where loadVersion is expected to find it.
        File download = new File(App.getApp().getFilesDir(), "download");
        assertTrue(download.mkdirs());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(download, "app.zip")))) {
            // The "../" prefix points this entry one folder above the unzip target.
            zip.putNextEntry(new ZipEntry("../evil.txt"));
            zip.write(1);
            zip.closeEntry();
        }
        // The lambda needs an effectively final holder. It stays null until the callback runs, and
        // "ok" marks success.
        AtomicReference<String> error = new AtomicReference<>();
        DataService.getInstance().loadVersion((result, msg) -> error.set(result ? "ok" : msg));
        TestSupport.idleUntil(() -> error.get() != null);
        assertTrue(error.get().startsWith("Entry outside target directory"));
        // No evil.txt may appear in the files folder after the refusal.
        assertFalse(new File(App.getApp().getFilesDir(), "evil.txt").exists());
    }

    @Test
    public void contentIsReadIntoModulesScreensButtonsSectionsAndCss() {
        TestSupport.startLoaded();
        DataService data = DataService.getInstance();
        Module master = data.getModuleById(11);
        // Module 11 is the master chart module, with short title "MC" and its colour as stored in
        // the content.
        assertEquals("MC", master.ShortTitle);
        assertEquals("#2980b9", master.Color);
        // The lower-case title still finds module 1, whose drawer title is "Depression".
        assertEquals(1, data.getModuleByTitle("depression").Id);
        // The CSS is returned as stored, with its <%color> placeholder still in place. An unknown
        // key gives null.
        assertEquals("h3 {color: <%color>;}", data.getCss("general"));
        assertNull(data.getCss("999"));

        Screen screen = data.getScreenById(102);
        assertEquals("elementlist", screen.Screen_type);
        assertEquals("Assessment", screen.Section);
        assertEquals("<p>Look for low mood and loss of interest.</p>", screen.Content2);
        assertEquals(2, screen.Buttons.length);
        assertEquals(103, screen.Buttons[0].Heads_to_screen);
        // The second action of the first button saves management on screen 102 of module 1 for the
        // answer "Yes".
        ScreenButtonAction management = screen.Buttons[0].Actions[1];
        assertEquals(102, management.Screen);
        assertEquals(1, management.Module);
        assertEquals("Yes", management.Button);
        // getLink gives 103 here although the action belongs to screen 102, so it uses the
        // action's own link rather than its screen.
        assertEquals(103, management.getLink());
        assertTrue(management.isSelectable());

        // The root screen of module 11 is screen 1101.
        assertEquals(1101, data.getRootScreenByModule(11).Id);
        assertEquals("docs/sample.pdf", data.getScreenByTitle("dosage chart").File);
        assertNull(data.getScreenById(999));

        // After saveLang, with no reload, the same DataService answers with the Turkish lists: two
        // modules of type 1 and two of type 2.
        App.getApp().saveLang("tr");
        assertEquals(2, data.getModulesByType(1).length);
        assertEquals(2, data.getModulesByType(2).length);
    }
}
