/*
 * Shows a swipeable seven-page tutorial with a row of seven indicator dots and a Skip button that
 * becomes Finish on the last page. When no language is saved, it first asks for one and restarts
 * itself. The "up" intent extra decides how leaving works: when true the activity just closes with
 * a slide-down, otherwise it opens MainActivity on a cleared task. Back steps through earlier
 * pages before leaving.
 */
package com.velmerio.mhgap.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velmerio.mhgap.App;
import com.velmerio.mhgap.R;
import com.velmerio.mhgap.dialogs.LanguageSelectorDialog;
import com.velmerio.mhgap.fragments.TutorialPageFragment;

public class TutorialActivity extends BaseActivity {

    @BindView(R.id.pager)
    ViewPager mPager;

    @BindView(R.id.dot1)
    ImageView mDot1;

    @BindView(R.id.dot2)
    ImageView mDot2;

    @BindView(R.id.dot3)
    ImageView mDot3;

    @BindView(R.id.dot4)
    ImageView mDot4;

    @BindView(R.id.dot5)
    ImageView mDot5;

    @BindView(R.id.dot6)
    ImageView mDot6;

    @BindView(R.id.dot7)
    ImageView mDot7;

    @BindView(R.id.skip)
    Button mSkipButton;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;
    /**
     * Read once from the intent in onCreate; finish uses it to choose between closing and opening
     * MainActivity.
     */
    private boolean up;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        ButterKnife.bind(this);
        mSkipButton.setVisibility(View.VISIBLE);
        up = getIntent().getBooleanExtra("up", false);

        // Instantiate a ViewPager and a PagerAdapter.
        mPagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are 0 to 6, so pages 0 to 5 show Skip and page 6, the last, shows Finish.
                // This only runs on a page change, so the first page's look comes from the layout.
                mSkipButton.setText(position < 6 ? getString(R.string.skip) : getString(R.string.finish));
                // The array order must match the page indices, and its length of 7 matches
                // getCount; only the dot at the current position is drawn on.
                ImageView[] dots = new ImageView[]{mDot1, mDot2, mDot3, mDot4, mDot5, mDot6, mDot7};
                for (int i = 0; i < dots.length; i++)
                    dots[i].setImageDrawable(ActivityCompat.getDrawable(TutorialActivity.this, i == position ? R.drawable.dot_on : R.drawable.dot_off));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Set white status bar
            int statusBarColor = ContextCompat.getColor(this, android.R.color.white);
            getWindow().setStatusBarColor(statusBarColor);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Checked on every start; after the restart below a language is saved, so the dialog does
        // not return.
        if (!App.getApp().hasLang()) {
            lang();
        }

    }

    private void lang() {
        LanguageSelectorDialog dialog = new LanguageSelectorDialog();
        dialog.setLanguageListener(new LanguageSelectorDialog.LanguageListener() {
            @Override
            public void onLanguageSelected(final String lang) {
                // The restart uses a fresh intent without the "up" extra, so the relaunched
                // tutorial ends by opening MainActivity.
                App.getApp().saveLang(lang);

                Intent intent = new Intent(TutorialActivity.this, TutorialActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                // Calls Activity's finish directly, skipping the override below, which would
                // otherwise also start MainActivity.
                TutorialActivity.super.finish();
            }

        });
        dialog.show(getSupportFragmentManager(), "TAG");
    }

    @OnClick(R.id.skip)
    protected void onSkipPressed() {
        // Goes through the overridden finish, so the button leads where "up" decides.
        finish();
    }

    @Override
    public void onBackPressed() {
        if (mPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void finish() {
        // With "up" set the activity just closes with a slide-down; otherwise MainActivity is
        // opened on a cleared task with a fade before this activity closes.
        if (up) {
            super.finish();
            overridePendingTransition(R.anim.no_anim, R.anim.slide_out_down);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            super.finish();
        }
    }

    /**
     * A simple pager adapter that represents 7 {@link TutorialPageFragment} objects, in
     * sequence.
     */
    private class TutorialPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * FragmentStatePagerAdapter keeps only the saved state of pages that leave the screen, so
         * each page is rebuilt by getItem when it comes back.
         */
        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return TutorialPageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of dots and to the last-page check in onPageSelected.
            return 7;
        }
    }
}
