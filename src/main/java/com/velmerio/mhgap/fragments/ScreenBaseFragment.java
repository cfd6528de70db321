/*
 * Picks the fragment class that renders a Screen according to its Screen_type, and supplies the
 * header, button, navigation and web view behaviour that those screen fragments share. A button
 * press runs onButtonPressed, then an optional confirmation for leaving the module, then
 * evaluateActions. evaluateActions saves assessment and management answers while recording, asking
 * first when they would overwrite different ones. evaluateDestination then switches to
 * RecordingFragment or to the target screen's fragment. The screen field must be set through
 * setScreen before the view is built, because setupUI, the click handlers and every navigation
 * step read it.
 */
package com.velmerio.mhgap.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velmerio.mhgap.App;
import com.velmerio.mhgap.R;
import com.velmerio.mhgap.model.Screen;
import com.velmerio.mhgap.model.ScreenButton;
import com.velmerio.mhgap.model.ScreenButtonAction;
import com.velmerio.mhgap.services.DataService;
import com.velmerio.mhgap.utils.FontManager;

/**
 * Subclasses inflate their own layout and bind views, then call setupUI. Buttons they create
 * should route presses to onButtonPressed so that saving and navigation stay consistent.
 */
public class ScreenBaseFragment extends BaseFragment {

    @BindView(R.id.bg)
    FrameLayout bg;

    @BindView(R.id.module)
    TextView module;

    @BindView(R.id.section)
    TextView section;

    @BindView(R.id.home)
    ImageButton homeButton;

    @BindView(R.id.back)
    ImageButton backButton;

    /**
     * These values are matched case-sensitively against Screen_type in getScreenFragment. A type
     * string not listed here produces no fragment.
     */
    public static final String TYPE_ACCORDION = "accordion";
    public static final String TYPE_BUTTONSGRID = "buttonsgrid";
    public static final String TYPE_BUTTONSLIST = "buttonslist";
    public static final String TYPE_ELEMENTLIST = "elementlist";
    public static final String TYPE_ELEMENTLINK = "elementlink";
    public static final String TYPE_TAB = "tab";
    public static final String TYPE_WEBVIEW = "webview";
    public static final String TYPE_PDF = "pdfembed";

    /**
     * Null until setScreen runs. The header setup, button handling and tracking all dereference
     * it.
     */
    protected Screen screen;

    public ScreenBaseFragment() {

    }

    /**
     * Records a tracked view for screen.Code on every call, so calling it twice records two views.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;

        // Tracking
        App.getApp().trackView(screen.Code);
    }

    /**
     * A Java string switch throws NullPointerException when Screen_type is null. For example,
     * "tab" yields a ScreenTabFragment, while an unrecognised value falls through to the log and
     * the null return.
     */
    public static ScreenBaseFragment getScreenFragment(Screen screen) {

        switch (screen.Screen_type) {
            case TYPE_BUTTONSGRID:
                return ScreenButtonsGridFragment.newInstance(screen);

            case TYPE_WEBVIEW:
                return ScreenWebViewFragment.newInstance(screen);

            case TYPE_ACCORDION:
                return ScreenAccordionFragment.newInstance(screen);

            case TYPE_ELEMENTLIST:
                return ScreenElementListFragment.newInstance(screen);

            case TYPE_BUTTONSLIST:
                return ScreenButtonsListFragment.newInstance(screen);

            case TYPE_TAB:
                return ScreenTabFragment.newInstance(screen);

            case TYPE_ELEMENTLINK:
                return ScreenElementLinkFragment.newInstance(screen);

            case TYPE_PDF:
                return ScreenPDFFragment.newInstance(screen);
        }

        Log.d("mhgap", "Undefined screen " + screen.Screen_type);

        // Callers such as evaluateDestination, onHomePressed and navigateToScreen must check for
        // this null before changing fragment.
        return null;
    }

    protected void onButtonPressed(final ScreenButton button) {
        Log.d("mhgap", getClass().getName() + ".onButtonPressed " + button + " .Recording=" + App.getApp().isRecording());

        // A target of zero or below means the button leads nowhere, so the press is ignored.
        if (button.Heads_to_screen <= 0) {
            Log.w("mhgap", "No head_to_screen!");
            return;
        }

        final Screen screen = DataService.getInstance().getScreenById(button.Heads_to_screen);
        if (screen != null) {
            // The module-exit dialog appears only when all three hold: the target lies in another
            // module, recording is not active, and the button has a recording. Cancel has no
            // listener, so the user stays on the current screen.
            if (screen.Module != this.screen.Module && !App.getApp().isRecording() && button.hasRecording()) {
                AlertDialog dialog = new AlertDialog.Builder(getBaseActivity())
                        .setMessage(getString(R.string.about_leave))
                        .setTitle(getString(R.string.exiting_module))
                        .setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                evaluateActions(button, screen);
                            }

                        })
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();

                // getButton is called after show() because the dialog's buttons only exist once it
                // is shown.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ActivityCompat.getColor(getActivity(), android.R.color.black));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ActivityCompat.getColor(getActivity(), android.R.color.black));

            } else {
                evaluateActions(button, screen);
            }

        } else {
            Log.w("mhgap", "Unknown screen " + button.Heads_to_screen);
        }
    }

    /**
     * If the button has no save action or recording is off, this navigates straight away.
     * Otherwise it looks up the answers already stored for each save action's target screen. With
     * nothing stored, it saves both actions; with a matching answer, it skips the save; with a
     * differing answer, it asks before overwriting.
     */
    private void evaluateActions(ScreenButton btn, final Screen screen) {
        Log.d("mhgap", "From Screen=" + this.screen.Id + " to Screen=" + screen.Id + ". Evaluation button actions: " + btn);

        if (!btn.hasSave() || !App.getApp().isRecording()) {
            Log.d("mhgap", "Button has NOT save action!");
            evaluateDestination(btn, screen);
            return;
        }

        // There is a save action
        final ScreenButtonAction actionSaveAssessment = btn.getSaveAssessmentAction();
        final ScreenButtonAction actionSaveManagement = btn.getSaveManagementAction();

        Log.d("mhgap", "Button has save assessment action: " + actionSaveAssessment);
        Log.d("mhgap", "Button has save management action: " + actionSaveManagement);

        // A found action is set only when its save action is non-null. Later dereferences of the
        // save actions depend on this.
        ScreenButtonAction actionFoundAssessment = null;
        ScreenButtonAction actionFoundManagement = null;

        // Check if assessment one action exists
        if (actionSaveAssessment != null)
            actionFoundAssessment = App.getApp().getActionByScreen(actionSaveAssessment);

        // Check if management one action exists
        if (actionSaveManagement != null)
            actionFoundManagement = App.getApp().getActionByScreen(actionSaveManagement);

        if (actionSaveAssessment != null)
            Log.d("mhgap", "Current save assessment action for target screen " + actionSaveAssessment.Screen + " is: " + actionFoundAssessment);

        if (actionSaveManagement != null)
            Log.d("mhgap", "Current save management action for target screen " + actionSaveManagement.Screen + " is: " + actionFoundManagement);

        // Also true when a save action is null, because its lookup is skipped.
        if ((actionFoundAssessment == null) && (actionFoundManagement == null)) {
            // Not found
            Log.d("mhgap", "Response not found. Saving action assessment " + actionSaveAssessment);
            Log.d("mhgap", "Response not found. Saving action management " + actionSaveManagement);

            // Either argument may be null here. The flag is false for a first save and true for
            // the confirmed overwrite below.
            App.getApp().saveActions(actionSaveAssessment, actionSaveManagement, false);
            evaluateDestination(btn, screen);

        } else {
            if (actionFoundAssessment != null)
                Log.d("mhgap", "Response assessment found=" + actionFoundAssessment.uniqueIdentifier());

            if (actionFoundManagement != null)
                Log.d("mhgap", "Response management found=" + actionFoundManagement.uniqueIdentifier());

            // Identifiers are compared ignoring case, so a stored "A" matches a new "a". If the
            // assessment matches, the management answer is not compared and nothing is saved.
            if ((actionFoundAssessment != null) && actionFoundAssessment.uniqueIdentifier().equalsIgnoreCase(actionSaveAssessment.uniqueIdentifier())) {
                Log.d("mhgap", "Response assessment is the same. Ignoring save");
                evaluateDestination(btn, screen);
            } else if ((actionFoundManagement != null) && actionFoundManagement.uniqueIdentifier().equalsIgnoreCase(actionSaveManagement.uniqueIdentifier())) {
                Log.d("mhgap", "Response management is the same. Ignoring save");
                evaluateDestination(btn, screen);
            } else {
                // Answering No keeps the stored answers and leaves the user on the current screen.
                Log.d("mhgap", "Response is different. Checking user");
                // Action found and different. We ask for user for confirmation
                AlertDialog dialog = new AlertDialog.Builder(getBaseActivity())
                        .setMessage(getString(R.string.about_change))
                        .setTitle(getString(R.string.modifying_answer))
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d("mhgap", "Response is different. Saving new answer");
                                Log.d("mhgap", "Saving new action assessment " + String.valueOf(actionSaveAssessment));
                                Log.d("mhgap", "Saving new action management " + String.valueOf(actionSaveManagement));

                                App.getApp().saveActions(actionSaveAssessment, actionSaveManagement, true);
                                evaluateDestination(btn, screen);
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .show();

                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ActivityCompat.getColor(getActivity(), android.R.color.black));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ActivityCompat.getColor(getActivity(), android.R.color.black));
            }

        }
    }

    /**
     * While recording, a button with a recording always leads to RecordingFragment, whatever its
     * target screen. The module_finished event uses the current screen's module, not the target's.
     */
    private void evaluateDestination(ScreenButton btn, Screen screen) {
        Log.d("mhgap", "Evaluation button destination: " + btn);

        // Both conditions must hold; otherwise the target screen's fragment is shown.
        if (btn.hasRecording() && App.getApp().isRecording()) {
            Log.d("mhgap", "Destination is recording");
            changeFragment(RecordingFragment.newInstance(), false);
            // Tracking
            App.getApp().trackEvent("ui_action", "module_finished", DataService.getInstance().getModuleShortTitle(this.screen.Module), 0L);
        } else {
            Log.d("mhgap", "Destination is screen " + screen);
            ScreenBaseFragment frag = getScreenFragment(screen);
            if (frag != null)
                changeFragment(frag, false);
            else
                Log.w("mhgap", "Unknown screen type " + screen.Screen_type);
        }
    }

    /**
     * Sets up the action bar and the module header, then adds one button per ScreenButton to
     * button_container. Color.parseColor throws IllegalArgumentException for a malformed colour
     * string, from either module data or button data.
     */
    protected void setupUI(View v) {
        getBaseActivity().getSupportActionBar().setHomeAsUpIndicator(ActivityCompat.getDrawable(getBaseActivity(), R.drawable.ic_menu_drawer));
        getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getBaseActivity().getSupportActionBar().setHomeButtonEnabled(true);

        // Only an Error from invalidateOptionsMenu is swallowed here; exceptions still propagate.
        try {
            getActivity().invalidateOptionsMenu();
        } catch (Error err) {
        }

        bg.setBackgroundColor(Color.parseColor(DataService.getInstance().getModuleColor(screen.Module)));
        module.setText(DataService.getInstance().getModuleShortTitle(screen.Module));
        // An empty or null Section falls back to the screen Title.
        section.setText(!TextUtils.isEmpty(screen.Section) ? screen.Section : screen.Title);
        module.setTypeface(FontManager.getInstance().getFont("arial.ttf"), Typeface.BOLD);
        section.setTypeface(FontManager.getInstance().getFont("arial.ttf"), Typeface.NORMAL);

        // Layouts without button_container keep the header set above but get no generated buttons.
        if (v.findViewById(R.id.button_container) == null) {
            Log.w("mhgap", "No button container found!");
            return;
        }

        if (screen.Buttons == null) {
            Log.w("mhgap", "No buttons found for screen " + screen);
            return;
        }

        LinearLayout container = v.findViewById(R.id.button_container);

        for (ScreenButton button : screen.Buttons) {
            // Inflating with container as the root attaches the new view and returns the
            // container, which is why the next line fetches the button as the last child.
            LayoutInflater.from(getBaseActivity()).inflate(R.layout.button, container);
            Button btn = (Button) container.getChildAt(container.getChildCount() - 1);
            // The tag carries the ScreenButton, so the click listener reads its data from the
            // clicked view rather than from the loop variable.
            btn.setTag(button);

            btn.setText(button.Title);
            btn.setTextColor(!TextUtils.isEmpty(button.Fontcolor) ? Color.parseColor(button.Fontcolor) : ActivityCompat.getColor(getBaseActivity(), android.R.color.white));
            btn.setBackgroundResource(R.drawable.button_corners);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButtonPressed((ScreenButton) view.getTag());
                }
            });

            // Change color of the button according button color
            GradientDrawable btnGD = (GradientDrawable) btn.getBackground().mutate();
            // An empty Color1 falls back to the module colour.
            btnGD.setColor(Color.parseColor(!TextUtils.isEmpty(button.Color1) ? button.Color1 : DataService.getInstance().getModuleColor(screen.Module)));
        }
    }

    @OnClick(R.id.back)
    protected void onBackPressed(View v) {
        // Delegates to the activity's own back handling.
        getBaseActivity().onBackPressed();
    }

    @OnClick(R.id.home)
    protected void onHomePressed(View v) {
        // Tracks the press, then jumps to the root screen of the current module.
        App.getApp().trackEvent("ui_action", "eye_icon", DataService.getInstance().getModuleShortTitle(screen.Module), 0L);

        ScreenBaseFragment frag = getScreenFragment(DataService.getInstance().getRootScreenByModule(screen.Module));
        if (frag != null)
            changeFragment(frag, true);
    }

    /**
     * Does nothing when the screen's type has no fragment class.
     */
    protected void navigateToScreen(int id) {

        ScreenBaseFragment frag = getScreenFragment(DataService.getInstance().getScreenById(id));
        if (frag == null)
            return;

        changeFragment(frag, false);
    }

    /**
     * Turns on JavaScript, zoom and file access, disables caching, and clears the cache on each
     * setup. Links are intercepted as follows: a URL containing "link_to" opens an in-app screen,
     * a URL containing "http" opens outside the app after confirmation, and any other URL is
     * loaded by the WebView itself.
     */
    protected void setupWebView(WebView webView) {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setAppCacheEnabled(false);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setAllowFileAccess(true);

        webView.clearCache(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {
                Log.d("mhgap", "WebView pageStarted page: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("mhgap", "WebViewClient.WebView finished: " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("mhgap", "WebView shouldOverrideUrlLoading: " + url);

                // This check runs before the "http" check, so an http URL containing link_to stays
                // in the app. The id is the text after the last slash; for example,
                // ".../link_to/42" navigates to screen 42.
                if (url.indexOf("link_to") != -1) {
                    Log.d("mhgap", "Found link_to");
                    try {
                        int id = Integer.valueOf(url.substring(url.lastIndexOf("/") + 1));
                        navigateToScreen(id);
                    } catch (Exception ex) {
                        // A non-numeric suffix is logged, and true is still returned, so the
                        // WebView does not load the link.
                        Log.e("mhgap", "Error", ex);
                    }
                    return true;
                }

                // Matches "http" anywhere in the URL, so https links are caught as well.
                if (url.indexOf("http") != -1) {
                    Log.d("mhgap", "Found http");
                    AlertDialog dialog = new AlertDialog.Builder(getBaseActivity())
                            .setMessage(getString(R.string.about_exit))
                            .setTitle(R.string.exiting_app)
                            .setPositiveButton(R.string.proceed2, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        // A failure to start the activity, for example when no app
                                        // handles the URL, is caught and logged.
                                        startActivity(intent);
                                    } catch (Exception ex) {
                                        Log.e("mhgap", "Error", ex);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();

                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ActivityCompat.getColor(getActivity(), android.R.color.black));
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ActivityCompat.getColor(getActivity(), android.R.color.black));

                    // True keeps the WebView from loading the external page itself.
                    return true;
                }

                return false;
            }
        });

        // Console messages limited to 10 chars length
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // For example, "Uncaught TypeError" is logged as "Uncaught T".
                Log.d("mhgap", "Console Message: " + (cm.message().length() > 10 ? cm.message().substring(0, 10) : cm.message()));
                // Returning false leaves the WebView's default console handling in place.
                return false;
            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Restores the drawer indicator that setupUI sets when the view is torn down.
        getBaseActivity().getSupportActionBar().setHomeAsUpIndicator(ActivityCompat.getDrawable(getBaseActivity(), R.drawable.ic_menu_drawer));
    }

}
