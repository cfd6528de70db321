/*
 * Shows a list of module link buttons and opens the root screen of whichever module the user taps.
 * newInstance puts the button array both in a field and in the fragment arguments. onCreateView
 * inflates the list layout and reads the array back from the arguments. It then sets the action
 * bar to a drawer icon and attaches an adapter whose click callback finds the module's root
 * screen, swaps in its fragment and logs an analytics event.
 */
package com.velmerio.mhgap.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velmerio.mhgap.App;
import com.velmerio.mhgap.R;
import com.velmerio.mhgap.adapters.ButtonItemCustomAdapter;
import com.velmerio.mhgap.model.LinkButton;
import com.velmerio.mhgap.model.Screen;
import com.velmerio.mhgap.services.DataService;

public class ModuleButtonsFragment extends BaseFragment {
    @BindView(R.id.listview)
    ListView listView;

    /**
     * Set by setButtons and overwritten from the arguments in onCreateView, so after the system
     * recreates the fragment the arguments are the only source.
     */
    protected LinkButton[] buttons;

    /**
     * Replaces the whole arguments bundle with a new one that holds only this array, under the key
     * that onCreateView reads.
     */
    public void setButtons(LinkButton[] buttons) {
        this.buttons = buttons;
        // The arguments keep the array for a fragment that the system recreates.
        Bundle args = new Bundle();
        args.putSerializable("buttons", buttons);
        setArguments(args);
    }

    /**
     * Create a new instance of the fragment with the given module buttons
     *
     * @return Fragment
     */
    public static ModuleButtonsFragment newInstance(LinkButton[] buttons) {
        ModuleButtonsFragment fragment = new ModuleButtonsFragment();
        fragment.setButtons(buttons);

        // Concatenating a Java array logs its type and identity hash, not the buttons it holds.
        Log.d("mhgap", "Buttons=" + buttons);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_button_list, container, false);
        ButterKnife.bind(this, view);
        // The fragment must have been given arguments through newInstance or setButtons, because
        // getArguments returns null on a fragment that never had any.
        buttons = (LinkButton[]) getArguments().getSerializable("buttons");

        // Shows the drawer icon as the home indicator and enables the home button, then asks the
        // activity to rebuild its options menu for this screen.
        getBaseActivity().getSupportActionBar().setHomeAsUpIndicator(ActivityCompat.getDrawable(getBaseActivity(), R.drawable.ic_menu_drawer));
        getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getBaseActivity().getSupportActionBar().setHomeButtonEnabled(true);
        getActivity().invalidateOptionsMenu();

        ButtonItemCustomAdapter adapter = new ButtonItemCustomAdapter(true, getBaseActivity(), this.buttons, new ButtonItemCustomAdapter.OnClickListener() {
            @Override
            public void onClick(LinkButton button) {
                Log.d("mhgap", "Click on button " + button);
                // The button's LinkId is used as the module id, both for the root-screen lookup
                // and for the tracked short title.
                Screen screen = DataService.getInstance().getRootScreenByModule(button.LinkId);

                Log.d("mhgap", "Loading screen " + screen);
                ScreenBaseFragment fragment = ScreenBaseFragment.getScreenFragment(screen);

                // When no fragment exists for the screen the tap does nothing, and no event is
                // tracked.
                if (fragment != null) {
                    changeFragment(fragment, false);

                    //Trackers
                    App.getApp().trackEvent(
                            "ui_action",
                            "module_selection",
                            DataService.getInstance().getModuleShortTitle(button.LinkId),
                            0L
                    );
                }
            }
        });

        listView.setAdapter(adapter);

        return view;
    }


}
