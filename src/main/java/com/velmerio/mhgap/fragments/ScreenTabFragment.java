/*
 * Reuses ScreenElementListFragment's template-based rendering unchanged; only its factory differs,
 * returning this subtype with the screen set.
 */
package com.velmerio.mhgap.fragments;

import com.velmerio.mhgap.model.Screen;

public class ScreenTabFragment extends ScreenElementListFragment {

    public static ScreenTabFragment newInstance(Screen screen) {
        ScreenTabFragment screenListFragment = new ScreenTabFragment();
        screenListFragment.setScreen(screen);
        return screenListFragment;
    }
}
