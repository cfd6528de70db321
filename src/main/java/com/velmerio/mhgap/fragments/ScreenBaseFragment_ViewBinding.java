/*
 * Connects ScreenBaseFragment's header fields and its home and back click handlers to the views in
 * an inflated layout, then undoes that wiring on unbind. The constructor looks up each view by id
 * and fails if a view is absent or has the wrong type. It assigns the fields and attaches click
 * listeners that call onHomePressed and onBackPressed. It keeps the home and back views so unbind
 * can remove those listeners. unbind nulls every field, and a second call throws.
 */
package com.velmerio.mhgap.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velmerio.mhgap.R;

/**
 * The type parameter lets subclass bindings add their own fields while reusing these.
 */
public class ScreenBaseFragment_ViewBinding<T extends ScreenBaseFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the home view so unbind can remove its click listener.
   */
  private View view2131230818;

  /**
   * Holds the back view so unbind can remove its click listener.
   */
  private View view2131230756;

  @UiThread
  public ScreenBaseFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.bg = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bg'", FrameLayout.class);
    target.module = Utils.findRequiredViewAsType(source, R.id.module, "field 'module'", TextView.class);
    target.section = Utils.findRequiredViewAsType(source, R.id.section, "field 'section'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home, "field 'homeButton' and method 'onHomePressed'");
    target.homeButton = Utils.castView(view, R.id.home, "field 'homeButton'", ImageButton.class);
    view2131230818 = view;
    // A debouncing listener filters rapid repeat clicks before calling the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onHomePressed(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'backButton' and method 'onBackPressed'");
    target.backButton = Utils.castView(view, R.id.back, "field 'backButton'", ImageButton.class);
    view2131230756 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackPressed(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; the guard prevents clearing the same fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bg = null;
    target.module = null;
    target.section = null;
    target.homeButton = null;
    target.backButton = null;

    view2131230818.setOnClickListener(null);
    view2131230818 = null;
    view2131230756.setOnClickListener(null);
    view2131230756 = null;

    // Clearing target last marks these bindings as released.
    this.target = null;
  }
}
