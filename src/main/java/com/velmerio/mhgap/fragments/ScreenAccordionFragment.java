/*
 * Builds the screen fragment for a Screen on top of ScreenElementListFragment. newInstance stores
 * the screen with setScreen, and onCreateView passes straight through to the parent, so the view
 * is whatever the parent builds.
 */
package com.velmerio.mhgap.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmerio.mhgap.model.Screen;

public class ScreenAccordionFragment  extends ScreenElementListFragment {
    /**
     * Factory method to create instance
     */
    public static ScreenAccordionFragment newInstance(Screen screen) {
        ScreenAccordionFragment fragment = new ScreenAccordionFragment();
        fragment.setScreen(screen);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes all three arguments through unchanged.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
