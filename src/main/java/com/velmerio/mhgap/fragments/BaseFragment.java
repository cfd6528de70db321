/*
 * Shared base for screen fragments: it logs creation, swaps the fragment shown in the activity's
 * content frame using slide animations chosen by direction, and reads text assets into one string.
 * Subclasses call changeFragment to navigate and readFromAssets to load data files.
 */
package com.velmerio.mhgap.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.velmerio.mhgap.App;
import com.velmerio.mhgap.R;
import com.velmerio.mhgap.activities.BaseActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BaseFragment extends Fragment {

    /**
     * Set by factories such as newInstance on screens reached by navigation; it defaults to false.
     */
    protected boolean back = false;

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("mhgap", getClass().getName() + ".onCreate");
    }

    protected BaseActivity getBaseActivity(){
        // Assumes the host activity is a BaseActivity; any other host throws ClassCastException
        // here.
        return (BaseActivity) getActivity();
    }

    public void changeFragment(BaseFragment fragment, Boolean back){
        FragmentManager fragmentManager = getBaseActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // null means no custom animation. true slides the new screen in from the left as a
        // backward move, and false slides it in from the right as a forward move, with the pop
        // animations mirrored.
        if(back!=null) {
            if (back)
                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
            else
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        // Each call pushes one back stack entry, so pressing back returns to the replaced screen.
        // Allowing state loss avoids an exception when this runs after the activity has saved its
        // state.
        transaction.replace(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    protected String readFromAssets(String filename){
        StringBuilder builder = new StringBuilder();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            String line;
            inputStream = App.getApp().getAssets().open(filename);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);

            // Lines are appended with their line breaks dropped, so a file holding "a" then "b"
            // returns "ab". On a read error the text read so far is returned, which may be empty.
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            Log.e("mhgap", "Error", e);
        } finally {
            try {
                if(inputStreamReader != null) {
                    inputStreamReader.close();
                }

                if(inputStream != null) {
                    inputStream.close();
                }

                if(bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception closeException) {
                closeException.getMessage();
            }

        }
        return builder.toString();
    }



}
