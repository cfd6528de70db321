/*
 * Shows a screen's buttons as a scrolling list, each opening another screen when tapped.
 * onCreateView turns every ScreenButton of the stored screen into a LinkButton, filling in default
 * colours where the button leaves them empty. It hands the array to ButtonItemCustomAdapter
 * together with a click listener. The listener looks up the target screen through DataService and
 * replaces the current fragment with one built for it. The screen must be set through newInstance
 * before the view is created, because onCreateView reads it directly.
 */
package com.velmerio.mhgap.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velmerio.mhgap.R;
import com.velmerio.mhgap.adapters.ButtonItemCustomAdapter;
import com.velmerio.mhgap.model.LinkButton;
import com.velmerio.mhgap.model.Screen;
import com.velmerio.mhgap.model.ScreenButton;
import com.velmerio.mhgap.services.DataService;
import com.velmerio.mhgap.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ScreenButtonsListFragment extends ScreenBaseFragment {

    /**
     * The only shown way to attach the screen; setScreen runs before the fragment is added, so the
     * screen is present by the time onCreateView dereferences it.
     */
    public static ScreenButtonsListFragment newInstance(Screen screen) {
        ScreenButtonsListFragment screenListFragment = new ScreenButtonsListFragment();
        screenListFragment.setScreen(screen);
        return screenListFragment;
    }

    /**
     * Stays null until ButterKnife.bind runs the generated binding class; unbind sets it back to
     * null.
     */
    @BindView(R.id.listview)
    protected ListView listView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_screen_buttonslist, container, false);
        // Binding must come before setupUI and before listView is used, since the bound views are
        // only assigned here.
        ButterKnife.bind(this, v);
        Log.d("mhgap", "Loading screen " + screen);

        setupUI(v);

        // INVISIBLE keeps the home button's space in the layout, unlike GONE; the section gets a
        // 5dp right margin, converted to pixels by ViewUtils.dp2px.
        homeButton.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) section.getLayoutParams();
        params.rightMargin = ViewUtils.dp2px(5);
        section.setLayoutParams(params);


        List<LinkButton> linkButtons = new ArrayList<>();
        for(ScreenButton button : screen.Buttons){
            // An empty or null Fontcolor falls back to white, and an empty Color1 falls back to
            // the module's colour from DataService, so a button with no colours in module M draws
            // white text on M's colour; Color2 is passed on as given.
            LinkButton linkButton = new LinkButton(button.Title,
                    (!TextUtils.isEmpty(button.Fontcolor)) ? button.Fontcolor : "#FFFFFF", //textColor
                    (!TextUtils.isEmpty(button.Color1)) ? button.Color1 : DataService.getInstance().getModuleColor(screen.Module), //backgroundColor
                    button.Heads_to_screen, //LinkId
                    button.Color2);
            linkButtons.add(linkButton);
        }


        // The adapter gets a fixed array copy of the list, so buttons added to linkButtons
        // afterwards would not show.
        ButtonItemCustomAdapter adapter = new ButtonItemCustomAdapter(false, getBaseActivity(), linkButtons.toArray(new LinkButton[linkButtons.size()]), new ButtonItemCustomAdapter.OnClickListener() {
            @Override
            public void onClick(LinkButton button) {
                Log.d("mhgap", "Click on button " + button);

                // getScreenFragment can yield null for the target screen, and then the tap does
                // nothing.
                Screen s = DataService.getInstance().getScreenById(button.LinkId);
                ScreenBaseFragment f = getScreenFragment(s);
                if(f!=null) {
                    changeFragment(f, false);
                }
            }
        });
        listView.setAdapter(adapter);

        return v;
    }



}
