/*
 * Application subclass that keeps process-wide state in static fields and stores user state in one
 * SharedPreferences file: a survey counter, a recording flag, the chosen language code and two
 * JSON lists of ScreenButtonAction under the keys "assessment" and "management". onCreate must run
 * before anything else, since it sets the static instance, the preferences and the analytics
 * handle that every other method reads. Saved actions are grouped by their Module value, and each
 * write rebuilds the list with the groups in sorted key order. saveActions appends through
 * saveAction, or when inserting first trims later history through getActionByScreen and
 * deleteCurrentActions.
 */
package com.velmerio.mhgap;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmerio.mhgap.dialogs.LanguageSelectorDialog;
import com.velmerio.mhgap.model.ScreenButtonAction;
import com.velmerio.mhgap.utils.Constants;
import com.velmerio.mhgap.utils.FontManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class App extends Application {
    /**
     * Set in onCreate; getApp returns null before that.
     */
    private static App app;
    /**
     * Shared by all instance and static methods; null until onCreate assigns it.
     */
    private static SharedPreferences sharedPreferences;
    private static FirebaseAnalytics mFirebaseAnalytics;
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getApp() works for any later code, including getLang at the end of
        // this method, which goes through getApp().
        app = this;

        FontManager.init(getAssets());
        // FirebaseApp is initialised before the analytics instance is fetched below.
        FirebaseApp.initializeApp(this);
        
        sharedPreferences = getSharedPreferences(Constants.PREFS, Context.MODE_PRIVATE);
        
        mFirebaseAnalytics =  FirebaseAnalytics.getInstance(this);
        
        // Seeds an empty JSON array when the key is missing or empty, so later reads get a
        // parseable list instead of an empty string; an existing list is left as it is.
        if (TextUtils.isEmpty(sharedPreferences.getString("assessment", ""))) {
            List<ScreenButtonAction> screenButtonActions = new ArrayList<>();
            try {
                String json = new Gson().toJson(screenButtonActions);
                sharedPreferences.edit().putString("assessment", json).apply();
            } catch (Exception ex) {
                Log.e("mhgap", "Error", ex);
            }
        }
        
        // Same seeding for the management list.
        if (TextUtils.isEmpty(sharedPreferences.getString("management", ""))) {
            List<ScreenButtonAction> screenButtonActions = new ArrayList<>();
            try {
                String json = new Gson().toJson(screenButtonActions);
                sharedPreferences.edit().putString("management", json).apply();
            } catch (Exception ex) {
                Log.e("mhgap", "Error", ex);
            }
        }
        
        // On first run recording is turned on; afterwards the stored choice wins, even false,
        // while isRecording alone would default to false.
        if (!sharedPreferences.contains("recording")) {
            setRecording(true);
        }
        
        // Runs after mFirebaseAnalytics is set, since trackEvent uses it.
        trackEvent("app_action", "app_lifecycle", "app_launch", 0l);

        // Passes the saved language code, or "en" when none is saved.
        LanguageSelectorDialog.setLanguage(getLang());
    }

    /**
     * The counter reads 1 when never written; survey() adds one per call, so three calls give 4.
     */
    public int getSurvey() {
        return sharedPreferences.getInt("survey", 1);
    }

    public void survey() {
        sharedPreferences.edit().putInt("survey", getSurvey() + 1).apply();
    }

    /**
     * Writes 10 whatever the current count is.
     */
    public void surveyDone() {
        sharedPreferences.edit().putInt("survey", 10).apply();
    }

    /**
     * True only when an active network exists and reports connected; no active network gives
     * false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public boolean isRecording() {
        return sharedPreferences.getBoolean("recording", false);
    }

    public void setRecording(boolean recording) {
        sharedPreferences.edit().putBoolean("recording", recording).apply();
    }

    public static App getApp() {
        return app;
    }
    
    /**
     * Falls back to "en"; use hasLang to tell a saved choice from this default.
     */
    public String getLang() {
        return getApp().getPrefs().getString("lang", "en");
    }
    
    public boolean hasLang() {
        return getApp().getPrefs().contains("lang");
    }
    
    public void saveLang(String lang) {
        getApp().getPrefs().edit().putString("lang", lang).apply();
    }

    /**
     * Resets both lists to an empty JSON array, in two separate edits.
     */
    public void removeAllActions() {
        List<ScreenButtonAction> screenButtonActions = new ArrayList<>();
        try {
            String json = new Gson().toJson(screenButtonActions);
            sharedPreferences.edit().putString("assessment", json).apply();
            sharedPreferences.edit().putString("management", json).apply();
        } catch (Exception ex) {
            Log.e("mhgap", "Error", ex);
        }
    }

    /**
     * On a parse exception the empty list created above is returned.
     */
    public List<ScreenButtonAction> getAssessmentActions() {
        List<ScreenButtonAction> screenButtonActions = new ArrayList<>();

        String json = sharedPreferences.getString("assessment", "");
        try {
            Type listType = new TypeToken<ArrayList<ScreenButtonAction>>(){}.getType();
            screenButtonActions = new Gson().fromJson(json, listType);
        } catch (Exception ex) {
            Log.e("mhgap", "Error", ex);
        }
        return screenButtonActions;
    }

    public List<ScreenButtonAction> getManagementActions() {
        List<ScreenButtonAction> screenButtonActions = new ArrayList<>();

        String json = sharedPreferences.getString("management", "");
        try {
            Type listType = new TypeToken<ArrayList<ScreenButtonAction>>(){}.getType();
            screenButtonActions = new Gson().fromJson(json, listType);
        } catch (Exception ex) {
            Log.e("mhgap", "Error", ex);
        }
        return screenButtonActions;
    }

    /**
     * Reads the list picked by the argument's isAssessment() and returns the first stored entry,
     * in stored order, whose Screen matches by ==, or null when none does; Module is not compared.
     */
    public ScreenButtonAction getActionByScreen(ScreenButtonAction action) {
        List<ScreenButtonAction> screenButtonActions = new ArrayList<>();

        String json = sharedPreferences.getString(action.isAssessment() ? "assessment" : "management", "");
        try {
            Type listType = new TypeToken<ArrayList<ScreenButtonAction>>(){}.getType();
            screenButtonActions = new Gson().fromJson(json, listType);
        } catch (Exception ex) {
            Log.e("mhgap", "Error", ex);
        }

        for (ScreenButtonAction buttonAction : screenButtonActions) {
            if (buttonAction.Screen == action.Screen) {
                return buttonAction;
            }
        }
        return null;
    }

    /**
     * With insert false, the actions are appended. With insert true, the stored action for the
     * same screen is found, assessment first, and it and everything after it in its module are
     * dropped from both lists before appending; with none stored, they are only appended.
     */
    public void saveActions(ScreenButtonAction assessment, ScreenButtonAction management, boolean insert) {
        if (!insert) {
            if (assessment != null) {
                saveAction(assessment);
            }
            if (management != null) {
                saveAction(management);
            }
        } else {
            ScreenButtonAction edit1 = null, edit2 = null;
            if (assessment != null) {
                edit1 = App.getApp().getActionByScreen(assessment);
            }
            if (management != null) {
                edit2 = App.getApp().getActionByScreen(management);
            }
            if (edit1 != null || edit2 != null) {
                // The stored action that was found, not the new one, supplies the Module and
                // timestamp that cut the history, and the cut applies to both lists before the new
                // actions are appended.
                deleteCurrentActions(edit1 != null ? edit1 : edit2);
            }
            if (assessment != null) {
                saveAction(assessment);
            }
            if (management != null) {
                saveAction(management);
            }
        }
    }

    // Keeps, in the action's module, only the stored actions older than it
    private void deleteCurrentActions(ScreenButtonAction action) {
        Log.d("mhgap", "Deleting after " + action);
        List<ScreenButtonAction> screenButtonActions = new ArrayList<>();

        String json = sharedPreferences.getString("assessment", "");
        try {
            Type listType = new TypeToken<ArrayList<ScreenButtonAction>>(){}.getType();
            screenButtonActions = new Gson().fromJson(json, listType);
        } catch (Exception ex) {
            Log.e("mhgap", "Error", ex);
        }

        // Groups entries by Module as a string key; the LinkedHashMap keeps first-appearance order
        // and each group keeps stored order.
        Map<String, List<ScreenButtonAction>> actions = new LinkedHashMap<>();
        for (int k = 0; k < screenButtonActions.size(); k++) {
            ScreenButtonAction sba = screenButtonActions.get(k);
            String key = sba.Module + "";
            List<ScreenButtonAction> list = actions.get(key);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(sba);
            actions.put(key, list);
        }

        Log.d("mhgap", "Current assessment actions " + screenButtonActions);

        List<ScreenButtonAction> copies = new ArrayList<>();
        List<ScreenButtonAction> list = actions.get(action.Module + "");
        if (list == null) {
            list = new ArrayList<>();
        }
        // Keeps entries up to the first one whose timestamp is at or after the cut point; the loop
        // breaks there, so later entries are dropped even if older. Example: timestamps 100, 300,
        // 150 with a cut of 200 keep only 100.
        for (ScreenButtonAction act : list) {
            if (act.getTimestamp() >= action.getTimestamp()) {
                break;
            }
            copies.add(act);
        }
        // Other modules keep all their entries; a module not present gets an empty group that adds
        // nothing to the output.
        actions.put(action.Module + "", copies);

        List<ScreenButtonAction> allActions = new ArrayList<>();
        List<String> sortedKeys = new ArrayList<>(actions.keySet());
        // Keys sort as strings, so modules 10 and 2 come out as "10" then "2".
        Collections.sort(sortedKeys);
        Log.d("mhgap", "Modules=" + sortedKeys);
        for (String key : sortedKeys) {
            allActions.addAll(actions.get(key));
        }

        try {
            String listJson = new Gson().toJson(allActions);
            sharedPreferences.edit().putString("assessment", listJson).apply();
            Log.d("mhgap", "Saved assessment replaced " + allActions);
        } catch (Exception ex) {
            Log.e("mhgap", "Error", ex);
        }

        // The management list gets the same trim with the same Module and timestamp.
        List<ScreenButtonAction> screenButtonActions2 = new ArrayList<>();

        String json2 = sharedPreferences.getString("management", "");
        try {
            Type listType = new TypeToken<ArrayList<ScreenButtonAction>>(){}.getType();
            screenButtonActions2 = new Gson().fromJson(json2, listType);
        } catch (Exception ex) {
            Log.e("mhgap", "Error", ex);
        }

        Map<String, List<ScreenButtonAction>> actions2 = new LinkedHashMap<>();
        for (int k = 0; k < screenButtonActions2.size(); k++) {
            ScreenButtonAction sba = screenButtonActions2.get(k);
            String key = sba.Module + "";
            List<ScreenButtonAction> list2 = actions2.get(key);
            if (list2 == null) {
                list2 = new ArrayList<>();
            }
            list2.add(sba);
            actions2.put(key, list2);
        }

        Log.d("mhgap", "Current management actions " + screenButtonActions2);

        List<ScreenButtonAction> copies2 = new ArrayList<>();
        List<ScreenButtonAction> list2 = actions2.get(action.Module + "");
        if (list2 == null) {
            list2 = new ArrayList<>();
        }
        for (ScreenButtonAction act : list2) {
            if (act.getTimestamp() >= action.getTimestamp()) {
                break;
            }
            copies2.add(act);
        }
        actions2.put(action.Module + "", copies2);

        List<ScreenButtonAction> allActions2 = new ArrayList<>();
        List<String> sortedKeys2 = new ArrayList<>(actions2.keySet());
        Collections.sort(sortedKeys2);
        Log.d("mhgap", "Modules=" + sortedKeys2);
        for (String key : sortedKeys2) {
            allActions2.addAll(actions2.get(key));
        }

        try {
            String listJson = new Gson().toJson(allActions2);
            sharedPreferences.edit().putString("management", listJson).apply();
            Log.d("mhgap", "Saved management replaced " + allActions2);
        } catch (Exception ex) {
            Log.e("mhgap", "Error", ex);
        }
    }

    /**
     * Appends one action to its module's group in the list chosen by isAssessment(), then rewrites
     * that list in sorted module order. Example: stored [A(module 2), B(module 1)] plus C(module
     * 2) becomes [B, A, C].
     */
    private void saveAction(ScreenButtonAction action) {
        List<ScreenButtonAction> screenButtonActions = new ArrayList<>();

        String json = sharedPreferences.getString(action.isAssessment() ? "assessment" : "management", "");
        try {
            Type listType = new TypeToken<ArrayList<ScreenButtonAction>>(){}.getType();
            screenButtonActions = new Gson().fromJson(json, listType);
        } catch (Exception ex) {
            Log.e("mhgap", "Error", ex);
        }

        Map<String, List<ScreenButtonAction>> actions = new LinkedHashMap<>();
        for (int k = 0; k < screenButtonActions.size(); k++) {
            ScreenButtonAction sba = screenButtonActions.get(k);
            String key = sba.Module + "";
            List<ScreenButtonAction> list = actions.get(key);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(sba);
            actions.put(key, list);
        }

        Log.d("mhgap", "Current actions " + action.Type + " " + screenButtonActions);

        List<ScreenButtonAction> list = actions.get(action.Module + "");
        if (list == null) {
            list = new ArrayList<>();
        }
        // touch() is called before the action is added, so whatever it changes on the action is
        // part of the saved JSON.
        action.touch();
        list.add(action);
        actions.put(action.Module + "", list);

        List<ScreenButtonAction> allActions = new ArrayList<>();
        List<String> sortedKeys = new ArrayList<>(actions.keySet());
        Collections.sort(sortedKeys);
        Log.d("mhgap", "Modules=" + sortedKeys);
        for (String key : sortedKeys) {
            allActions.addAll(actions.get(key));
        }

        try {
            String listJson = new Gson().toJson(allActions);
            sharedPreferences.edit().putString(action.isAssessment() ? "assessment" : "management", listJson).apply();
            Log.d("mhgap", "Saved " + action.Type + " " + allActions);
        } catch (Exception ex) {
            Log.e("mhgap", "Error", ex);
        }
    }

    /**
     * Returns the shared instance, so edits made through it reach the same file the other methods
     * read.
     */
    public SharedPreferences getPrefs() {
        return sharedPreferences;
    }

    /**
     * Static, but needs onCreate to have set the analytics handle first.
     */
    public static void trackView(String title) {
        Log.d("mhgap", "TrackView: " + title);
        mFirebaseAnalytics.setCurrentScreen(null, title, null);
    }

    /**
     * Empty or null strings are left out of the bundle, and val appears only in the debug log;
     * every event goes to Firebase as SELECT_CONTENT with category, action and label parameters.
     */
    public static void trackEvent(String cat, String action, String lab, long val) {
        Log.d("mhgap", "TrackEvent: cat: " + cat + ",action: " + action + ",lab: " + lab + ",val:" + val);
        Bundle params = new Bundle();
        if (!TextUtils.isEmpty(cat)) {
            params.putString("category", cat);
        }
        if (!TextUtils.isEmpty(action)) {
            params.putString("action", action);
        }
        if (!TextUtils.isEmpty(lab)) {
            params.putString("label", lab);
        }
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }
}
