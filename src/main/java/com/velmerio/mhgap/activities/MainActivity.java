/*
 * Hosts the guide's single content frame, a navigation drawer listing the type-1 modules, and a
 * toolbar whose menu depends on the fragment currently shown. On each resume, once the
 * "disclaimer" preference is set, it either loads the content data or goes straight to startApp.
 * Loading works offline from the locally stored package; online it first asks the server for a
 * version number and downloads a newer package when needed. startApp fills the drawer and shows
 * MainFragment only once. The "version" preference records the last downloaded package and is
 * removed when the language changes, which also purges data and restarts the activity.
 */
package com.velmerio.mhgap.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velmerio.mhgap.App;
import com.velmerio.mhgap.R;
import com.velmerio.mhgap.adapters.DrawerItemCustomAdapter;
import com.velmerio.mhgap.dialogs.LanguageSelectorDialog;
import com.velmerio.mhgap.fragments.BaseFragment;
import com.velmerio.mhgap.fragments.MainFragment;
import com.velmerio.mhgap.fragments.RecordingFragment;
import com.velmerio.mhgap.fragments.ScreenBaseFragment;
import com.velmerio.mhgap.fragments.SurveyFragment;
import com.velmerio.mhgap.model.LinkButton;
import com.velmerio.mhgap.model.Module;
import com.velmerio.mhgap.model.Screen;
import com.velmerio.mhgap.services.DataService;
import com.velmerio.mhgap.utils.Constants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate, so these views are only usable after that call.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.left_drawer)
    ListView drawerList;
    /**
     * Created in onCreate; it has to be synced in onPostCreate, and configuration changes and menu
     * selections are forwarded to it so the drawer icon stays in step with the drawer.
     */
    private ActionBarDrawerToggle drawerToggle;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        BaseFragment f = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The cast assumes the content frame only ever holds BaseFragment instances; f is null
        // before startApp has committed the first fragment.
        Log.d("mhgap", "onCreateOptionsMenu.f=" + f);
        // Returning false shows no menu at all, so on a back screen the toolbar offers only the
        // back behaviour handled in onOptionsItemSelected.
        if (f != null && f.isBack()) {
            return false;
        } else if (f instanceof MainFragment) {
            if (App.getApp().isRecording()) {
                getMenuInflater().inflate(R.menu.lang_menu_recording, menu);
            } else {
                getMenuInflater().inflate(R.menu.lang_menu, menu);
            }
        } else {
            if (App.getApp().isRecording()) {
                getMenuInflater().inflate(R.menu.main_menu_recording, menu);
            } else {
                getMenuInflater().inflate(R.menu.main_menu, menu);
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Done before the drawer toggle is built, because initToolbar installs the toolbar as the
        // support action bar that the toggle's icon is drawn in.
        initToolbar(toolbar, getString(R.string.guide));
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_closed);
        drawerLayout.addDrawerListener(drawerToggle);

        // Show the disclaimer once, on first launch
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is written before DisclaimerActivity starts, so it launches at most
                // once. The check runs 500 ms after onCreate, so on first launch onResume has
                // already seen the flag as false and loaded nothing; loading starts on the resume
                // that follows the disclaimer.
                if (!App.getApp().getPrefs().getBoolean("disclaimer", false)) {
                    App.getApp().getPrefs().edit().putBoolean("disclaimer", true).apply();
                    Log.d("mhgap", "Disclaimer!");


                    Intent intent = new Intent(MainActivity.this, DisclaimerActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.no_anim);
                }
            }
        }, 500);
    }

    /**
     * Writes into the custom title view inside the toolbar, because initToolbar hides the action
     * bar's own title.
     */
    public void setTitle(String title) {
        TextView tv = toolbar.findViewById(R.id.title);
        tv.setText(title);
    }

    /**
     * Makes the toolbar and its parent transparent with no shadow, shows the custom title in the
     * primary colour, and turns off the built-in title and home-as-up button.
     */
    protected void initToolbar(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);

        // Set Elevation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation only exists from Lollipop on; 0 removes the toolbar shadow.
            toolbar.setElevation(0);
        }

        // Set title
        TextView titleView = toolbar.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // The cast requires the toolbar's direct parent in the layout to be an AppBarLayout; any
        // other parent throws ClassCastException here.
        AppBarLayout appBarLayout = (AppBarLayout) toolbar.getParent();
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Hide the fact that we have a title
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
        } else {
            Log.e("mhgap", "No support action bar found");
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the activity state is restored so the toggle icon matches a drawer that was
        // reopened by that restore.
        drawerToggle.syncState();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle needs the new configuration to redraw its icon, for example after rotation.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("mhgap", "onOptionsItemSelected.item=" + item.getItemId() + "," + item.getTitle());

        BaseFragment f = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Log.d("mhgap", "f=" + f);

        // On a back screen any menu item acts as Back; execution then continues into the switch
        // below, so a matching item id also runs its action.
        if (f != null && f.isBack()) {
            onBackPressed();
        } else if (drawerToggle.onOptionsItemSelected(item)) {
            // The toggle returns true only when the tapped item is its own drawer icon, in which
            // case it has already opened or closed the drawer.
            App.trackView("side_menu");
            return true;
        }
        // Handle menu
        switch (item.getItemId()) {
            // These ids come from the menus inflated in onCreateOptionsMenu.
            case R.id.home:
                home();
                return true;

            case R.id.recording:
                recording();
                return true;

            case R.id.lang:
                lang();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is only loaded after the disclaimer flag is set; until then the resume only logs.
        if (App.getApp().getPrefs().getBoolean("disclaimer", false)) {
            // Load the data
            if (!DataService.isInitialized()) {
                initializeData();
            } else {
                Log.w("mhgap", "DataService is initialized");
                startApp();
            }
        } else {
            Log.w("mhgap", "Showing disclaimer!");
        }
    }

    /**
     * Every path ends in startApp on success or a Toast or dialog with a numbered message on
     * failure, so the numbers 1 to 4 tell which path failed. The progress dialog is only shown on
     * the network path, and each of its callbacks hides it again.
     */
    private void initializeData() {
        // Without network, load the locally stored version
        if (!App.getApp().isNetworkAvailable()) {
            DataService.getInstance().loadVersion(new DataService.BooleanListener() {
                @Override
                public void onSuccess(boolean result, String msg) {
                    Log.d("mhgap", "Version loaded with result=" + result);
                    if (result) {
                        Log.d("mhgap", "Start app");
                        startApp();
                    } else {
                        Log.e("mhgap", "Cannot load version");
                        Toast.makeText(App.getApp(), "(1) Cannot download version content: " + msg, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            // Network is available.
            // Check whether the server has a newer version
            showProgressDialog(getString(R.string.checking), getString(R.string.wait));
            DataService.getInstance().version(new DataService.MapListener() {
                                                  @Override
                                                  public void onSuccess(final Map<String, Object> map) {
                                                      // Stays 0 when the map has no "version" entry or it
                                                      // is not numeric; the error is logged and the
                                                      // comparison below still runs.
                                                      int version = 0;
                                                      try {
                                                          version = Integer.valueOf(map.get("version").toString());
                                                      } catch (Exception e) {
                                                          Log.e("mhgap", "Error", e);
                                                      }

                                                      Log.d("mhgap", "Server version is " + version + " vs " + App.getApp().getPrefs().getInt("version", -1));
                                                      // The stored value defaults to -1, so a missing
                                                      // entry always downloads: with nothing stored and
                                                      // server version 0 the test is 0 > -1. With 5 stored
                                                      // and server 5 the local package is loaded instead.
                                                      if (version > App.getApp().getPrefs().getInt("version", -1)) {
                                                          // Get the version package
                                                          Log.d("mhgap", "Downloading app");
                                                          // Copied into a final local so the inner callback
                                                          // can store it.
                                                          final int serverVersion = version;
                                                          DataService.getInstance().downloadAndLoadVersion(new DataService.BooleanListener() {
                                                              @Override
                                                              public void onSuccess(boolean result, String msg) {
                                                                  hideProgressDialog();
                                                                  Log.d("mhgap", "Version loaded with result=" + result);
                                                                  if (result) {
                                                                      Log.d("mhgap", "Start app");
                                                                      // The number is saved only after a successful
                                                                      // download and load, so a failed download keeps the
                                                                      // old value and is retried on the next resume.
                                                                      App.getApp().getPrefs().edit().putInt("version", serverVersion).apply();
                                                                      startApp();
                                                                  } else {
                                                                      Log.e("mhgap", "Cannot load version");
                                                                      Toast.makeText(App.getApp(), "(2) Cannot download version content: " + msg, Toast.LENGTH_LONG).show();
                                                                  }
                                                              }
                                                          });
                                                      } else {
                                                          Log.d("mhgap", "Loading app");
                                                          DataService.getInstance().loadVersion(new DataService.BooleanListener() {
                                                              @Override
                                                              public void onSuccess(boolean result, String msg) {
                                                                  hideProgressDialog();
                                                                  Log.d("mhgap", "Version loaded with result=" + result);
                                                                  if (result) {
                                                                      Log.d("mhgap", "Start app");
                                                                      startApp();
                                                                  } else {
                                                                      Log.e("mhgap", "Cannot load version");
                                                                      Toast.makeText(App.getApp(), "(3) Cannot download version content: " + msg, Toast.LENGTH_LONG).show();
                                                                  }
                                                              }
                                                          });
                                                      }
                                                  }
                                              },
                    new DataService.ErrorListener() {
                        @Override
                        public void onError(DataService.DataServiceException ex) {
                            // The full stack trace is shown as the dialog message, with the
                            // exception message in the title.
                            hideProgressDialog();
                            Log.e("mhgap", "Cannot load version: " + ex.getMessage(), ex);
                            StringWriter sw = new StringWriter();
                            PrintWriter pw = new PrintWriter(sw);
                            ex.printStackTrace(pw);
                            String sStackTrace = sw.toString(); // stack trace as a string
                            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                    .setMessage(sStackTrace).setTitle("(4) Cannot download version content: " + ex.getMessage()).setPositiveButton("OK", null).show();
                            // getButton only returns the button once the dialog has been shown,
                            // which is why the colour is set after show().
                            Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            b.setTextColor(ActivityCompat.getColor(MainActivity.this, android.R.color.black));
                        }
                    });
        }
    }

    /**
     * Nothing happens when the content frame is empty; otherwise the current fragment's own
     * changeFragment is asked to show a new RecordingFragment.
     */
    private void recording() {
        Log.d("mhgap", "RECORDING!");
        App.trackEvent("ui_action", "open_notes", "", 0);

        BaseFragment f = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (f != null) {
            f.changeFragment(RecordingFragment.newInstance(), false);
        }
    }

    /**
     * The strings are read once here because the listener and the confirmation dialog run later,
     * after this method has returned.
     */
    private void lang() {
        final String currentLang = App.getApp().getLang();
        final String title = getString(R.string.changing_language);
        final String msg = getString(R.string.will_remove_saved);
        final String action1 = getString(R.string.proceed);
        final String action2 = getString(R.string.cancel);

        LanguageSelectorDialog dialog = new LanguageSelectorDialog();
        dialog.setLanguageListener(new LanguageSelectorDialog.LanguageListener() {
            @Override
            public void onLanguageSelected(final String lang) {
                // Picking the language already in use does nothing once a language is saved; with
                // no saved language any choice goes on.
                if (!App.getApp().hasLang() || !currentLang.equals(lang)) {
                    // Removing "version" makes the stored value fall back to -1, so the next
                    // online start always downloads the package again.
                    App.getApp().getPrefs().edit().remove("version").apply();
                    // Confirmation is asked only when saved assessment or management actions
                    // exist, since proceeding removes them.
                    if (App.getApp().getAssessmentActions().size() > 0
                            || App.getApp().getManagementActions().size() > 0) {
                        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                .setMessage(msg).setTitle(title).setPositiveButton(action1, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The order is save language, remove saved actions, purge
                                        // data, then restart this activity on a cleared task so
                                        // everything loads again.
                                        App.getApp().saveLang(lang);
                                        App.getApp().removeAllActions();
                                        DataService.getInstance().purge();

                                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                                        // Calls the inherited finish directly, since this class
                                        // does not override finish.
                                        MainActivity.super.finish();
                                    }
                                }).setNegativeButton(action2, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On cancel the selector's static language is set back to
                                        // the current one, and nothing saved is touched.
                                        LanguageSelectorDialog.setLanguage(currentLang);
                                    }
                                }).show();
                        Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        b.setTextColor(ActivityCompat.getColor(MainActivity.this, android.R.color.black));
                        b = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        b.setTextColor(ActivityCompat.getColor(MainActivity.this, android.R.color.black));
                    } else {
                        // With no saved actions there is nothing to confirm or remove, so only the
                        // language is saved and the data purged before the restart.
                        App.getApp().saveLang(lang);
                        DataService.getInstance().purge();

                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                        MainActivity.super.finish();
                    }
                }
            }
        });
        // The listener has to be set before show, since the dialog reports the choice through it.
        dialog.show(getSupportFragmentManager(), "TAG");
    }

    /**
     * Pops every back stack entry, which returns to the fragment committed without a back stack
     * entry, the MainFragment from startApp.
     */
    private void home() {
        Log.d("mhgap", "Home!");
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Despite its name, delay decides whether the replacement is added to the back stack, so true
     * lets Back return to the previous screen. commitAllowingStateLoss lets callbacks that run
     * after the state is saved commit without throwing, at the price of the change being lost if
     * that state is later restored.
     */
    public void changeFragment(BaseFragment ft, boolean delay) {
        if (delay) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, ft).addToBackStack(null).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, ft).commitAllowingStateLoss();
        }
    }

    protected void startApp() {
        // An adapter already set means startApp has run before, so later resumes keep the drawer
        // and the current screen.
        if (drawerList.getAdapter() != null) {
            Log.d("mhgap", "Nothing to do!");
        } else {
            // Adapt list
            DrawerItemCustomAdapter listAdapter = new DrawerItemCustomAdapter(MainActivity.this, DataService.getInstance().getModulesByType(Module.TYPE_1));
            drawerList.setAdapter(listAdapter);
            drawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectItem(position);
                }
            });

            Log.d("mhgap", "StartApp. MainFragment");
            // Committed without a back stack entry, so this becomes the base screen that home
            // returns to.
            changeFragment(MainFragment.newInstance(), false);

            // Does it have a language selected?
            if (!App.getApp().hasLang()) {
                lang();
            } else {
                App.getApp().survey();
                // App.survey is called before getSurvey is read; the prompt only shows while the
                // value lies between SURVEY_START and 10 inclusive.
                if (App.getApp().getSurvey() >= Constants.SURVEY_START && App.getApp().getSurvey() <= 10) {
                    survey();
                }
            }
        }
    }

    /**
     * Proceeding marks the survey done and opens it on the back stack, so Back returns to the main
     * screen; cancel only closes the dialog.
     */
    private void survey() {
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                .setMessage(getString(R.string.survey_msg)).setTitle(getString(R.string.survey_title)).setPositiveButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        App.getApp().surveyDone();
                        changeFragment(SurveyFragment.newInstance(getString(R.string.survey_title), Constants.SURVEY_URL), true);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
        Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setTextColor(ActivityCompat.getColor(MainActivity.this, android.R.color.black));
        b = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        b.setTextColor(ActivityCompat.getColor(MainActivity.this, android.R.color.black));
    }

    /* The click listener for ListView in the navigation drawer */
    protected void selectItem(int position) {
        Log.d("mhgap", "Selecting " + position);

        drawerList.setItemChecked(position, true);
        drawerList.setSelection(position);
        drawerLayout.closeDrawer(drawerList);

        Module[] modules = DataService.getInstance().getModulesByType(Module.TYPE_1);
        List<LinkButton> list = new ArrayList<>();
        for (Module module : modules) {
            LinkButton linkButton = new LinkButton(module.Title, "#FFFFFF", module.Color, module.Id, null);
            list.add(linkButton);
        }

        LinkButton lb = list.get(position);
        // The module's root screen decides which screen fragment opens; when getScreenFragment
        // gives null, nothing changes beyond closing the drawer.
        Screen s = DataService.getInstance().getRootScreenByModule(lb.LinkId);
        App.trackEvent("ui_action", "side_menu_moduleselect", DataService.getInstance().getModuleShortTitle(lb.LinkId), 0);
        Log.d("mhgap", "Loading screen " + s);

        ScreenBaseFragment f = ScreenBaseFragment.getScreenFragment(s);
        if (f != null) {
            // home runs first so the module screen replaces the base screen instead of stacking on
            // whatever path was open.
            home();
            BaseFragment cf = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (cf != null) {
                cf.changeFragment(f, false);
                // The second event is only recorded when a screen was actually opened, unlike the
                // side menu event above.
                App.trackEvent("ui_action", "module_selection", DataService.getInstance().getModuleShortTitle(lb.LinkId), 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the screen when the drawer is shut.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
