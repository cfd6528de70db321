/*
 * Shows a list of link buttons and turns a tap into navigation by the button's LinkId: in-app
 * screens for the glossary and for web or asset pages, a mail chooser, or the tutorial activity.
 * The button array travels through the fragment arguments: newInstance sets it there and
 * onCreateView reads it back, so a recreated fragment still has its data. While the screen is
 * shown the action bar holds the back arrow, and the drawer icon is restored when its view is
 * destroyed.
 */
package com.velmerio.mhgap.fragments;

import android.content.Intent;
import android.net.Uri;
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
import com.velmerio.mhgap.activities.MainActivity;
import com.velmerio.mhgap.activities.TutorialActivity;
import com.velmerio.mhgap.adapters.ButtonItemCustomAdapter;
import com.velmerio.mhgap.model.LinkButton;

public class FurtherButtonsFragment  extends BaseFragment {

    protected LinkButton[] buttons;

    public void setButtons(LinkButton[] buttons) {
        this.buttons = buttons;
        // The arguments keep the array for a fragment that the system recreates.
        Bundle args = new Bundle();
        args.putSerializable("buttons", buttons);
        setArguments(args);
    }

    /**
     * The array is kept in the arguments and marked as a back-navigable screen.
     */
    public static FurtherButtonsFragment newInstance(LinkButton[] buttons) {
        FurtherButtonsFragment fragment = new FurtherButtonsFragment();
        fragment.setBack(true);
        fragment.setButtons(buttons);
        Log.d("mhgap", "Buttons=" + buttons);
        return fragment;
    }

    @BindView(R.id.listview)
    ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_button_list, container, false);
        ButterKnife.bind(this, view);
        // Reads from the arguments rather than the field, so this works after the system has
        // recreated the fragment with only its arguments. It requires setButtons to have run.
        buttons = (LinkButton[]) getArguments().getSerializable("buttons");

        ((MainActivity)getBaseActivity()).setTitle(getString(R.string.guide));
        getBaseActivity().getSupportActionBar().setHomeAsUpIndicator(ActivityCompat.getDrawable(getBaseActivity(), R.drawable.back_on));
        getActivity().invalidateOptionsMenu();

        // The adapter hands back the tapped LinkButton itself, and its LinkId alone picks the
        // action below.
        ButtonItemCustomAdapter adapter = new ButtonItemCustomAdapter(false, getBaseActivity(),buttons, new ButtonItemCustomAdapter.OnClickListener() {

            @Override
            public void onClick(LinkButton button){

                Log.d("mhgap", "Click on button " + button);
                // The ids 1 to 8 match those that MainFragment.onFurtherChartPressed assigns. Any
                // other id falls to the empty default, and the tap does nothing.
                switch(button.LinkId) {
                    case 1:
                        App.getApp().trackView("mhGAP_Info_Glossary");
                        changeFragment(GlossaryFragment.newInstance(), false);
                        break;
                    case 2:
                        changeFragment(NavigatorFragment.newInstance(getString(R.string.version),"http://www.who.int/mental_health/mhgap/mhGAP_intervention_guide_02/en/"), false);
                        break;
                    case 3:
                        App.getApp().trackView("mhGAP_Info_ERC");
                        // Only a French app language picks the "fr" page; every other language,
                        // Spanish included, gets "en".
                        changeFragment(NavigatorFragment.newInstance(getString(R.string.evidence),"http://www.who.int/mental_health/mhgap/evidence/" +(("fr".equalsIgnoreCase(App.getApp().getLang()))?"fr":"en") + "/"), false);
                        break;
                    case 4:
                        changeFragment(NavigatorFragment.newInstance(getString(R.string.guidelines), "http://www.who.int/maternal_child_adolescent/documents/IMCI_chartbooklet/en/"), false);
                        break;
                    case 5:
                        // The bundled asset page is chosen by language code: language "tr" opens
                        // html/Acknowledgements_tr.html. Each language code therefore needs its
                        // own file.
                        changeFragment(NavigatorFragment.newInstance(getString(R.string.acknowledges), "file:///android_asset/html/Acknowledgements_" + App.getApp().getLang() + ".html"), false);
                        break;
                    case 6:
                        changeFragment(NavigatorFragment.newInstance(getString(R.string.disclaimer), "file:///android_asset/html/Disclaimer_" + App.getApp().getLang() + ".html"), false);
                        break;
                    case 7:
                        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps, and the
                        // subject is carried in the URI query.
                        Intent mailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                        mailIntent.setType("text/plain");
                        mailIntent.putExtra(Intent.EXTRA_EMAIL, "feedback@support.example");
                        mailIntent.setData(Uri.parse("mailto:feedback@support.example?subject=Feedback for Android e-mhGAP"));
                        startActivity(Intent.createChooser(mailIntent, "Send Email"));
                        break;
                    case 8:
                        App.getApp().trackEvent("ui_action", "open_tutorial", "", 0L);
                        Intent intent = new Intent(getBaseActivity(), TutorialActivity.class);
                        // Clear-top brings an existing TutorialActivity to the front instead of
                        // stacking a second one, and the pending transition slides it up over this
                        // screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("up", true);
                        startActivity(intent);
                        getBaseActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.no_anim);
                        break;
                    default:
                }
            }
        });
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Puts back the drawer icon that MainFragment uses, undoing the back arrow set in
        // onCreateView.
        getBaseActivity().getSupportActionBar().setHomeAsUpIndicator(ActivityCompat.getDrawable(getBaseActivity(), R.drawable.ic_menu_drawer));
    }

}
