/*
 * Shows a screen's buttons as a two-column grid of image buttons below the shared header.
 * newInstance stores the screen. onCreateView inflates and binds the layout, runs the shared
 * setupUI, hides the home button, and then fills rows. An even index starts a new row with its
 * second slot hidden, and an odd index fills the second slot of the last row. Every press goes to
 * the inherited onButtonPressed.
 */
package com.velmerio.mhgap.fragments;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velmerio.mhgap.R;
import com.velmerio.mhgap.model.Screen;
import com.velmerio.mhgap.model.ScreenButton;
import com.velmerio.mhgap.services.DataService;
import com.velmerio.mhgap.utils.ViewUtils;

public class ScreenButtonsGridFragment extends ScreenBaseFragment {

    @BindView(R.id.container)
    protected LinearLayout container;

    public static ScreenButtonsGridFragment newInstance(Screen screen) {
        ScreenButtonsGridFragment screenFragment = new ScreenButtonsGridFragment();
        screenFragment.setScreen(screen);

        return screenFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_screen_buttonsgrid, parent, false);
        ButterKnife.bind(this, v);

        Log.d("mhgap", "Loading screen " + screen);

        setupUI(v);

        // Hides the home button and gives the section title a 5dp right margin.
        homeButton.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) section.getLayoutParams();
        lp.rightMargin = ViewUtils.dp2px(5.0);
        section.setLayoutParams(lp);

        // With no buttons, only the header is shown.
        if ((screen.Buttons == null) || (screen.Buttons.length <= 0)) {
            return v;
        }

        Log.d("mhgap", "Number of buttons: " + screen.Buttons.length);
        for (int i = 0; i < screen.Buttons.length; i++) {
            Button btn;
            // With three buttons: i=0 adds a row and uses button1, i=1 reveals button2 in that
            // row, and i=2 adds a second row whose button2 stays hidden. INVISIBLE keeps the
            // hidden slot's space in the row.
            if (i % 2 == 0) {
                Log.d("mhgap", "Adding row!");
                // With no parent, the row root's own layout attributes are not applied, so addView
                // gives it default parameters.
                LinearLayout row = (LinearLayout) inflater.inflate(R.layout.buttonsgrid_row, null);
                btn = row.findViewById(R.id.button1);
                Button btn2 = row.findViewById(R.id.button2);
                btn2.setVisibility(View.INVISIBLE);
                container.addView(row);
            } else {
                // This relies on the container holding only rows added by this loop, so its last
                // child is the row begun at the previous even index.
                int last = container.getChildCount() - 1;
                Log.d("mhgap", "Getting last row: " + last);
                LinearLayout row = (LinearLayout) container.getChildAt(last);
                btn = row.findViewById(R.id.button2);
                btn.setVisibility(View.VISIBLE);
            }

            final ScreenButton button = screen.Buttons[i];
            Log.d("mhgap", "New button " + button.Title);

            btn.setTag(button);
            btn.setText(button.Title);
            // Unlike the shared buttons, which default to white, these fall back to the module
            // colour.
            btn.setTextColor(Color.parseColor(!TextUtils.isEmpty(button.Fontcolor) ? button.Fontcolor : DataService.getInstance().getModuleColor(screen.Module)));
            StateListDrawable states = new StateListDrawable();

            Log.d("mhgap", "Button background: " + btn.getBackground());

            // WILD_CARD applies the icon image to every state, so pressing does not change the
            // look.
            states.addState(StateSet.WILD_CARD, new BitmapDrawable(DataService.getInstance().getImage(button.Icon)));

            btn.setBackgroundDrawable(states);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonPressed((ScreenButton) v.getTag());
                }
            });
        }

        return v;
    }


}
