/*
 * Tests TutorialActivity: seven pager pages with dot indicators, a Finish label on the last page,
 * back stepping to the previous page, and skip finishing without a new activity when launched with
 * "up". Page images must survive recreation, and a fragment tagged TAG must come first when no
 * language is saved.
 */
package com.velmerio.mhgap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;

import com.velmerio.mhgap.activities.TutorialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void sevenPagesWithDotsFinishAndBackStepsBack() {
        App.getApp().saveLang("en");
        Intent up = new Intent(App.getApp(), TutorialActivity.class).putExtra("up", true);
        // With "up" true the tutorial is opened from inside the app, so skip must finish it
        // without starting MainActivity.
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, up).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(7, pager.getAdapter().getCount());
        // Index 6 is the seventh page. After idling, skip reads Finish, dot7 uses dot_on and dot1
        // uses dot_off.
        pager.setCurrentItem(6);
        TestSupport.idleFor(10);
        assertEquals("Finish", ((Button) activity.findViewById(R.id.skip)).getText().toString());
        assertEquals(R.drawable.dot_on, shadowOf(((ImageView) activity.findViewById(R.id.dot7)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.dot_off, shadowOf(((ImageView) activity.findViewById(R.id.dot1)).getDrawable()).getCreatedFromResId());

        // Back steps the pager one page down, from 6 to 5, instead of leaving the activity, and
        // the label goes back to Skip.
        activity.onBackPressed();
        assertEquals(5, pager.getCurrentItem());
        TestSupport.idleFor(10);
        assertEquals("Skip", ((Button) activity.findViewById(R.id.skip)).getText().toString());

        TestSupport.click(activity.findViewById(R.id.skip));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(App.getApp()).getNextStartedActivity());
    }

    @Test
    public void pagesKeepTheirImagesWhenRecreated() {
        App.getApp().saveLang("en");
        // After recreate, the fragment manager restores the page fragments. At item 0 the pager
        // keeps only pages 0 and 1, so exactly two images are expected, in page order.
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().recreate().get();
        List<Integer> images = new ArrayList<>();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            images.add(shadowOf(((ImageView) page.getView().findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(Arrays.asList(R.drawable.tutorial_1, R.drawable.tutorial_2), images);
    }

    @Test
    public void languageComesFirstWhenNoneIsSaved() {
        // Nothing is saved with saveLang in this test, so the activity must add its TAG fragment
        // before the pages.
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        TestSupport.idleFor(10);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("TAG"));
    }
}
