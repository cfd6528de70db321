/*
 * Robolectric tests of rules that need no running activity. They cover how saved assessment and
 * management actions are ordered, replaced and cleared in App, and how ScreenButton and
 * ScreenButtonAction find saves, recordings, links and selectability. They also cover how MapUtils
 * converts loosely typed values, and how the list and button adapters choose letters, sections,
 * footers and colours. Saves go through App.getApp, so each test builds on the app state that
 * Robolectric gives the test.
 */
package com.velmerio.mhgap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velmerio.mhgap.adapters.ButtonItemCustomAdapter;
import com.velmerio.mhgap.adapters.ListAdapter;
import com.velmerio.mhgap.model.LinkButton;
import com.velmerio.mhgap.model.ScreenButton;
import com.velmerio.mhgap.model.ScreenButtonAction;
import com.velmerio.mhgap.utils.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Builds an action with the target fields given and the rest fixed: a null third field, "1",
     * and link 0, so getLink falls back to the screen.
     */
    private static ScreenButtonAction action(String type, String content, int screen, int module, String button) {
        return new ScreenButtonAction(type, content, null, "1", 0, screen, module, button);
    }

    private static void save(ScreenButtonAction assessment, ScreenButtonAction management, boolean insert) throws InterruptedException {
        App.getApp().saveActions(assessment, management, insert);
        // Pauses 3 ms after each save so that consecutive saves never share a millisecond.
        Thread.sleep(3);
    }

    private static List<String> contents(List<ScreenButtonAction> actions) {
        List<String> out = new ArrayList<>();
        for (ScreenButtonAction action : actions) {
            out.add(action.Content);
        }
        return out;
    }

    @Test
    public void savedActionsAppendInModuleOrderToTheirOwnList() throws Exception {
        save(action(ScreenButtonAction.SAVE_ASSESSMENT, "psy", 201, 2, "Yes"), null, false);
        save(action(ScreenButtonAction.SAVE_ASSESSMENT, "dep", 101, 1, "Yes"), null, false);
        save(action(ScreenButtonAction.SAVE_ASSESSMENT, "ecp", 1001, 10, "Yes"), null, false);
        // A management action goes to its own list and leaves the assessment list unchanged.
        save(null, action(ScreenButtonAction.SAVE_MANAGEMENT, "plan", 101, 1, "Yes"), false);
        // Module keys sort as strings: "1", "10", "2".
        assertEquals(Arrays.asList("dep", "ecp", "psy"), contents(App.getApp().getAssessmentActions()));
        assertEquals(Arrays.asList("plan"), contents(App.getApp().getManagementActions()));
        // Each saved action gets a positive timestamp.
        assertTrue(App.getApp().getAssessmentActions().get(0).getTimestamp() > 0);
    }

    @Test
    public void changedAnswerReplacesItAndDropsLaterOnesOfItsModuleInBothLists() throws Exception {
        // Module 1 gets answers on screens 101, 102 and 103 around a module 2 answer, and screen
        // 102 also saves management.
        save(action(ScreenButtonAction.SAVE_ASSESSMENT, "a1", 101, 1, "Yes"), null, false);
        save(action(ScreenButtonAction.SAVE_ASSESSMENT, "psy", 201, 2, "Yes"), null, false);
        save(action(ScreenButtonAction.SAVE_ASSESSMENT, "a2", 102, 1, "Yes"),
                action(ScreenButtonAction.SAVE_MANAGEMENT, "m2", 102, 1, "Yes"), false);
        save(action(ScreenButtonAction.SAVE_ASSESSMENT, "a3", 103, 1, "Yes"), null, false);

        ScreenButtonAction changed = action(ScreenButtonAction.SAVE_ASSESSMENT, "a2 no", 102, 1, "No");
        // Lookup by screen matches the stored "a2" although the button differs ("Yes" against
        // "No").
        assertEquals("a2", App.getApp().getActionByScreen(changed).Content);
        // Inserting the change replaces a2 and removes a3, which comes later in module 1. It also
        // removes management m2, while psy in module 2 stays.
        save(changed, null, true);
        assertEquals(Arrays.asList("a1", "a2 no", "psy"), contents(App.getApp().getAssessmentActions()));
        assertTrue(App.getApp().getManagementActions().isEmpty());
        // Screen 103's answer no longer exists.
        assertNull(App.getApp().getActionByScreen(action(ScreenButtonAction.SAVE_ASSESSMENT, null, 103, 1, null)));

        App.getApp().removeAllActions();
        assertTrue(App.getApp().getAssessmentActions().isEmpty());
        // A changed answer whose stored one is gone is saved as a new one.
        save(changed, null, true);
        assertEquals(Arrays.asList("a2 no"), contents(App.getApp().getAssessmentActions()));
    }

    @Test
    public void buttonAndActionRulesFindSavesRecordingsLinksAndSelectable() {
        ScreenButtonAction assessment = action(ScreenButtonAction.SAVE_ASSESSMENT, "a", 7, 1, "b2");
        ScreenButtonAction recording = action("RECORDING", null, 7, 1, "b2");
        ScreenButton button = new ScreenButton("b2", 8, null, null, null, new ScreenButtonAction[]{recording, assessment}, null);
        // Its actions include a SAVE_ASSESSMENT and a "RECORDING" one, so the button both saves
        // and records, and its assessment action is found by type.
        assertTrue(button.hasSave());
        assertTrue(button.hasRecording());
        assertSame(assessment, button.getSaveAssessmentAction());
        assertNull(button.getSaveManagementAction());
        // A button with null actions has no save and does not throw.
        assertFalse(new ScreenButton("x", 0, null, null, null, null, null).hasSave());

        // The identifier joins screen and button as "7 - b2".
        assertEquals("7 - b2", assessment.uniqueIdentifier());
        assertEquals(7, assessment.getLink());
        // A non-zero link, 9, wins over the screen 7.
        assertEquals(9, new ScreenButtonAction(ScreenButtonAction.SAVE_MANAGEMENT, null, null, "true", 9, 7, 1, null).getLink());
        assertTrue(assessment.isSelectable());
        // An action with a null type is neither selectable nor a save.
        assertFalse(new ScreenButtonAction(null, null, null, "true", 0, 7, 1, null).isSelectable());
        assertFalse(new ScreenButtonAction(null, null, null, null, 0, 7, 1, null).isSave());
    }

    @Test
    public void mapUtilsReadsStringsListsAndNumbers() {
        Map<String, Object> values = new HashMap<>();
        values.put("n", 3.7);
        values.put("s", "12");
        values.put("none", null);
        values.put("list", Arrays.asList("first", "second"));
        values.put("empty", new ArrayList<String>());
        // The number 3.7 is returned as the string "3.7". A null value and a missing key both give
        // null.
        assertEquals("3.7", MapUtils.getString("n", values));
        assertNull(MapUtils.getString("none", values));
        assertNull(MapUtils.getString("missing", values));
        assertEquals("first", MapUtils.getFirstString("list", values));
        // An empty list gives null rather than throwing.
        assertNull(MapUtils.getFirstString("empty", values));
        // getInt cuts 3.7 down to 3, parses "12", and gives 0 for a missing key.
        assertEquals(3, MapUtils.getInt("n", values));
        assertEquals(12, MapUtils.getInt("s", values));
        assertEquals(0, MapUtils.getInt("missing", values));
    }

    @Test
    public void listAdapterShowsLetterWhereItChangesAndSectionsStartAtTheirFirstWord() {
        ListAdapter adapter = new ListAdapter(App.getApp(), Arrays.asList("Apple", "avocado", "Banana"));
        FrameLayout parent = new FrameLayout(App.getApp());
        // "Apple" and "avocado" share section "A" whatever their case, so section B starts at
        // position 2.
        assertArrayEquals(new Object[]{"A", "B"}, adapter.getSections());
        assertEquals(0, adapter.getPositionForSection(0));
        assertEquals(2, adapter.getPositionForSection(1));
        assertEquals(View.VISIBLE, adapter.getView(0, null, parent).findViewById(R.id.letter).getVisibility());
        // The letter shows only on rows where it changes from the row before: Apple yes, avocado
        // no, Banana yes.
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.letter).getVisibility());
        assertEquals(View.VISIBLE, adapter.getView(2, null, parent).findViewById(R.id.letter).getVisibility());
    }

    @Test
    public void buttonRowsShowFooterOnLastRowAndTheirColours() {
        LinkButton[] buttons = {new LinkButton("One", "#FF0000", "#00FF00", 1, null),
                new LinkButton("Two", "", "", 2, null)};
        AtomicReference<LinkButton> clicked = new AtomicReference<>();
        // true turns on the footer, so the last row shows the image and hides its separator.
        ButtonItemCustomAdapter adapter = new ButtonItemCustomAdapter(true, App.getApp(), buttons, clicked::set);
        FrameLayout parent = new FrameLayout(App.getApp());
        View first = adapter.getView(0, null, parent);
        View last = adapter.getView(1, null, parent);
        assertEquals(View.VISIBLE, first.findViewById(R.id.separator).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.separator).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.image).getVisibility());

        Button one = first.findViewById(R.id.button);
        assertEquals(Color.RED, one.getCurrentTextColor());
        // The first colour string sets the text and the second the background: #FF0000 gives red
        // text and #00FF00 a green background.
        assertEquals(ColorStateList.valueOf(Color.GREEN), ((GradientDrawable) one.getBackground()).getColor());
        Button two = last.findViewById(R.id.button);
        assertEquals(Color.WHITE, two.getCurrentTextColor());
        // Empty colour strings fall back to white text on a black background.
        assertEquals(ColorStateList.valueOf(Color.BLACK), ((GradientDrawable) two.getBackground()).getColor());
        two.performClick();
        // Clicking a row's button hands that row's LinkButton to the listener.
        assertSame(buttons[1], clicked.get());

        // With the footer off, the last row's image is hidden too.
        assertEquals(View.GONE, new ButtonItemCustomAdapter(false, App.getApp(), buttons, clicked::set)
                .getView(1, null, parent).findViewById(R.id.image).getVisibility());
    }
}
