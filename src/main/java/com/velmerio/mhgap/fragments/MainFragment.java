/*
 * Home screen with four buttons, wired by ButterKnife's @OnClick. Each button builds the next
 * screen and pushes it with changeFragment as a forward move. Module lists and the two chart
 * screens come from the DataService singleton, while the info list is built here from fixed
 * strings and ids. The screen also sets the title and the drawer icon, which other screens replace
 * with a back arrow.
 */
package com.velmerio.mhgap.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velmerio.mhgap.App;
import com.velmerio.mhgap.R;
import com.velmerio.mhgap.activities.MainActivity;
import com.velmerio.mhgap.model.LinkButton;
import com.velmerio.mhgap.model.Module;
import com.velmerio.mhgap.services.DataService;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {

    public static MainFragment newInstance() {
        // No back flag is set, so back stays false for this screen.
        return new MainFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);

        ((MainActivity)getBaseActivity()).setTitle(getString(R.string.guide));
        // Restores the drawer icon and enables the home button each time the view is built,
        // because screens opened from here replace the icon.
        getBaseActivity().getSupportActionBar().setHomeAsUpIndicator(ActivityCompat.getDrawable(getBaseActivity(), R.drawable.ic_menu_drawer));
        getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getBaseActivity().getSupportActionBar().setHomeButtonEnabled(true);

        getActivity().invalidateOptionsMenu();

        return view;
    }

    @OnClick(R.id.button_modules)
    protected void onModulesPressed(View view){
        App.getApp().trackView("mhGAP_modules");
        // module type 1: the regular modules
        Module[] modules = DataService.getInstance().getModulesByType(Module.TYPE_1);
        List<LinkButton> buttons = new ArrayList<>();
        // Each module becomes a white-text button in its own colour, carrying the module id as its
        // LinkId, and the modules keep the order in which DataService returns them.
        for (Module module : modules)
            buttons.add(new LinkButton(module.Title, "#FFFFFF", module.Color, module.Id, null));
        // toArray with a sized array yields a typed LinkButton[] for the fragment arguments.
        changeFragment(ModuleButtonsFragment.newInstance(buttons.toArray(new LinkButton[buttons.size()])), false);
    }

    @OnClick(R.id.button_master_pictures)
    protected void onMasterChartPressed(View view){
        App.getApp().trackView("mhGAP_MC");
        // module 11: master chart
        Module module =DataService.getInstance().getModuleById(11);
        // getModuleById must return a module here, because module.Id is read without a check. Only
        // a null root fragment is guarded, and in that case the tap does nothing.
        ScreenBaseFragment fragment = ScreenBaseFragment.getScreenFragment(DataService.getInstance().getRootScreenByModule(module.Id));
        if(fragment!=null)
        changeFragment(fragment, false);
    }

    @OnClick(R.id.button_essential_pictures)
    protected void onEssentialChartPressed(View view){
        App.getApp().trackView("mhGAP_ECP");
        // module 10: essential care and practice
        Module module =DataService.getInstance().getModuleById(10);
        ScreenBaseFragment fragment = ScreenBaseFragment.getScreenFragment(DataService.getInstance().getRootScreenByModule(module.Id));
        if(fragment!=null)
            changeFragment(fragment, false);
    }

    @OnClick(R.id.button_info)
    protected void onFurtherChartPressed(View view){
        App.getApp().trackView("mhGAP_Info");
        List<LinkButton> buttons = new ArrayList<>();
        // LinkIds 1 to 8 are the keys that FurtherButtonsFragment switches on, and the add order
        // is the display order. Changing an id here means changing that switch too.
        buttons.add(new LinkButton(getString(R.string.glossary), "#FFFFFF", "#288B80", 1, null));
        buttons.add(new LinkButton(getString(R.string.version), "#FFFFFF", "#288B80", 2, null));
        buttons.add(new LinkButton(getString(R.string.evidence), "#FFFFFF", "#288B80", 3, null));
        buttons.add(new LinkButton(getString(R.string.guidelines), "#FFFFFF", "#288B80", 4, null));
        buttons.add(new LinkButton(getString(R.string.acknowledges), "#FFFFFF", "#288B80", 5, null));
        buttons.add(new LinkButton(getString(R.string.disclaimer), "#FFFFFF", "#288B80", 6, null));
        buttons.add(new LinkButton(getString(R.string.report), "#FFFFFF", "#288B80", 7, null));
        buttons.add(new LinkButton(getString(R.string.tutorial), "#FFFFFF", "#288B80", 8, null));

        changeFragment(FurtherButtonsFragment.newInstance(buttons.toArray(new LinkButton[buttons.size()])), false);
    }

}
