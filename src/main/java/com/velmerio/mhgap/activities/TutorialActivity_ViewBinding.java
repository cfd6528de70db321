/*
 * Binds a TutorialActivity's pager, skip button and seven dot images to its fields using
 * ButterKnife's Utils lookups on a source view, and routes skip-button clicks to onSkipPressed.
 * The constructor fills the target's fields and keeps the skip view so unbind can later detach its
 * listener. unbind nulls every bound field and then the target, so a second call throws
 * IllegalStateException.
 */
package com.velmerio.mhgap.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velmerio.mhgap.R;

public class TutorialActivity_ViewBinding<T extends TutorialActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the skip button view so that unbind can clear its click listener. It is null after
   * unbind.
   */
  private View view2131230896;

  @UiThread
  public TutorialActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is absent from source or the view has the wrong type,
    // so a layout change surfaces here rather than later.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.skip, "field 'mSkipButton' and method 'onSkipPressed'");
    target.mSkipButton = Utils.castView(view, R.id.skip, "field 'mSkipButton'", Button.class);
    view2131230896 = view;
    // DebouncingOnClickListener ignores clicks arriving in quick succession, so a fast double tap
    // calls onSkipPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkipPressed();
      }
    });
    target.mDot1 = Utils.findRequiredViewAsType(source, R.id.dot1, "field 'mDot1'", ImageView.class);
    target.mDot2 = Utils.findRequiredViewAsType(source, R.id.dot2, "field 'mDot2'", ImageView.class);
    target.mDot3 = Utils.findRequiredViewAsType(source, R.id.dot3, "field 'mDot3'", ImageView.class);
    target.mDot4 = Utils.findRequiredViewAsType(source, R.id.dot4, "field 'mDot4'", ImageView.class);
    target.mDot5 = Utils.findRequiredViewAsType(source, R.id.dot5, "field 'mDot5'", ImageView.class);
    target.mDot6 = Utils.findRequiredViewAsType(source, R.id.dot6, "field 'mDot6'", ImageView.class);
    target.mDot7 = Utils.findRequiredViewAsType(source, R.id.dot7, "field 'mDot7'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPager = null;
    target.mSkipButton = null;
    target.mDot1 = null;
    target.mDot2 = null;
    target.mDot3 = null;
    target.mDot4 = null;
    target.mDot5 = null;
    target.mDot6 = null;
    target.mDot7 = null;

    // The listener is removed before the reference is dropped, which releases the anonymous
    // listener's hold on target.
    view2131230896.setOnClickListener(null);
    view2131230896 = null;

    this.target = null;
  }
}
