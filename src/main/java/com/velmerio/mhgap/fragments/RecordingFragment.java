/*
 * Lets the user review recorded assessment and management actions, switch between the two lists,
 * pause or resume recording, and clear all notes. onCreateView binds the views, sets the title and
 * back icon, and selects the assessment tab. It also matches the pause button to the app's
 * recording flag and fills the list with assessment actions. Tapping a selectable action opens the
 * screen it links to. Each tab switch installs a new adapter, and both the item handler and
 * deleteNotes reach the data through the current adapter, so the list view must hold an
 * ActionListAdapter.
 */
package com.velmerio.mhgap.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velmerio.mhgap.App;
import com.velmerio.mhgap.R;
import com.velmerio.mhgap.activities.MainActivity;
import com.velmerio.mhgap.adapters.ActionListAdapter;
import com.velmerio.mhgap.model.Screen;
import com.velmerio.mhgap.model.ScreenButtonAction;
import com.velmerio.mhgap.services.DataService;

public class RecordingFragment extends BaseFragment {
    /**
     * These four views are filled when ButterKnife.bind runs in onCreateView; they are null before
     * that.
     */
    @BindView(R.id.assessment)
    Button assessmentButton;
    @BindView(R.id.management)
    Button managementButton;
    @BindView(R.id.pause)
    Button pauseButton;
    @BindView(R.id.listview)
    ListView listView;

    /**
     * Factory constructor to create RecordingFragment
     *
     * @return RecordingFragment
     */
    public static RecordingFragment newInstance() {
        RecordingFragment fragment = new RecordingFragment();
        fragment.setBack(true);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recording, container, false);
        ButterKnife.bind(this, view);

        ((MainActivity)getBaseActivity()).setTitle(getString(R.string.guide));

        getBaseActivity().getSupportActionBar().setHomeAsUpIndicator(ActivityCompat.getDrawable(getBaseActivity(), R.drawable.back_on));
        getActivity().invalidateOptionsMenu();

        //Setup page btns
        assessmentButton.setSelected(true);
        assessmentButton.setTextColor(ActivityCompat.getColor(getBaseActivity(), android.R.color.white));

        // setupPause tracks an event on every call, so creating the view alone records a start or
        // pause event.
        setupPause();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the items of whichever adapter is current, so the same tap
                // resolves against the assessment or the management list depending on the tab.
                ScreenButtonAction action = ((ActionListAdapter) listView.getAdapter()).getItems().get(position);

                Log.d("mhgap", "Click on "+action);
                // Non-selectable actions, links with no matching screen and screens with no
                // fragment all leave the tap without effect or tracking.
                if (action.isSelectable()) {
                    Screen screen = DataService.getInstance().getScreenById(action.getLink());
                    if (screen != null) {
                        ScreenBaseFragment fragment = ScreenBaseFragment.getScreenFragment(screen);

                        if (fragment != null) {
                            changeFragment(fragment, false);

                            //Trackers
                            App.getApp().trackEvent(
                                    "ui_action",
                                    "module_selection",
                                    DataService.getInstance().getModuleShortTitle(screen.Module),
                                    0L
                            );
                        }
                    }
                }

            }
        });

        listView.setAdapter(new ActionListAdapter(getBaseActivity(), App.getApp().getAssessmentActions()));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving this screen switches the home indicator back to the drawer icon.
        getBaseActivity().getSupportActionBar().setHomeAsUpIndicator(ActivityCompat.getDrawable(getBaseActivity(), R.drawable.ic_drawer));

    }

    /**
     * Asks for confirmation first; only the positive button runs deleteNotes, and the negative
     * button has no listener, so it just closes the dialog.
     */
    @OnClick(R.id.clear)
    protected void onClearPressed(Button button) {
        AlertDialog alertDialog = new AlertDialog.Builder(getBaseActivity())
                .setMessage(getString(R.string.will_remove_all))
                .setTitle(getString(R.string.clear_notes))
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteNotes();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();

        // The button colours are set after show() because AlertDialog creates its buttons only
        // when it is shown, and getButton returns null before that.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ActivityCompat.getColor(getActivity(), android.R.color.black));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ActivityCompat.getColor(getActivity(), android.R.color.black));
    }

    /**
     * Clears the app's stored actions and the list held by the current adapter, then redraws. The
     * other tab is rebuilt from App the next time the user switches to it.
     */
    private void deleteNotes() {
        App.getApp().trackEvent(
                "ui_action",
                "clear_notes",
                "",
                0L
        );

        App.getApp().removeAllActions();

        ((ActionListAdapter)listView.getAdapter()).getItems().clear();
        ((ActionListAdapter)listView.getAdapter()).notifyDataSetChanged();
    }

    @OnClick(R.id.pause)
    protected void onPausePressed(Button button) {
        // Flips the app-wide recording flag, so true becomes false and the button changes to the
        // red start label. The menu is rebuilt so that it reflects the new flag.
        App.getApp().setRecording(!App.getApp().isRecording());
        setupPause();
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Draws the pause button from the current recording flag: a green pause label with the pause
     * icon while recording, and a red start label with the record icon otherwise. It also tracks
     * an event named after the state.
     */
    protected void setupPause() {
        if (App.getApp().isRecording()) {

            App.getApp().trackEvent(
                    "ui_action",
                    "start_notes",
                    "",
                    0L
            );
            pauseButton.setText(getString(R.string.pause_notes));
            pauseButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ActivityCompat.getDrawable(getBaseActivity(), R.drawable.pause), null);
            pauseButton.setTextColor(Color.parseColor("#009a16"));

        } else {

            App.getApp().trackEvent(
                    "ui_action",
                    "pause_notes",
                    "",
                    0L
            );
            pauseButton.setText(getString(R.string.start_notes));
            pauseButton.setCompoundDrawablesWithIntrinsicBounds(null, null, ActivityCompat.getDrawable(getBaseActivity(), R.drawable.rec), null);
            pauseButton.setTextColor(Color.parseColor("#ff4444"));
        }
    }

    @OnClick(R.id.assessment)
    protected void onAssessmentPressed(Button button) {
        Log.d("mhgap", "onAssessmentPressed");

        // Records a view of the assessment tab; the management handler does the same for its tab.
        App.getApp().trackView("mhGAP_AS");

        // The selected tab gets white text and the other gets the primary colour;
        // onManagementPressed mirrors this.
        assessmentButton.setSelected(true);
        assessmentButton.setTextColor(ActivityCompat.getColor(getBaseActivity(), android.R.color.white));
        managementButton.setSelected(false);
        managementButton.setTextColor(ActivityCompat.getColor(getBaseActivity(), R.color.colorPrimary));

        // A new adapter is built from App's current assessment actions each time, so the list
        // shows actions recorded since the last switch.
        listView.setAdapter(new ActionListAdapter(getBaseActivity(), App.getApp().getAssessmentActions()));
        ((ActionListAdapter)listView.getAdapter()).notifyDataSetChanged();
    }

    @OnClick(R.id.management)
    protected void onManagementPressed(Button button) {
        Log.d("mhgap", "onManagementPressed");

        App.getApp().trackView("mhGAP_MS");

        assessmentButton.setSelected(false);
        assessmentButton.setTextColor(ActivityCompat.getColor(getBaseActivity(), R.color.colorPrimary));
        managementButton.setSelected(true);
        managementButton.setTextColor(ActivityCompat.getColor(getBaseActivity(), android.R.color.white));

        listView.setAdapter(new ActionListAdapter(getBaseActivity(), App.getApp().getManagementActions()));
        ((ActionListAdapter)listView.getAdapter()).notifyDataSetChanged();
    }
}
