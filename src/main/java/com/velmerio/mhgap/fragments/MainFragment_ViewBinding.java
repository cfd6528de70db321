/*
 * Connects four buttons in a MainFragment layout to the fragment's click handlers, and can
 * disconnect them again. The constructor finds each button in the source view by id and keeps it
 * in a field. It then gives the button a debouncing listener that passes the clicked view to the
 * matching target method. unbind must follow construction and can run only once: it removes the
 * listeners and nulls the fields and the target, and a second call throws.
 */
package com.velmerio.mhgap.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velmerio.mhgap.R;

/**
 * The type parameter lets any MainFragment subclass be bound with the same four handlers.
 */
public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  protected T target;

  /**
   * Each view field keeps one button so unbind can remove its listener later; nothing else reads
   * these fields.
   */
  private View view2131230762;

  private View view2131230763;

  private View view2131230764;

  private View view2131230765;

  @UiThread
  public MainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception if the id is absent from the layout, and the quoted
    // text names the binding in that error.
    view = Utils.findRequiredView(source, R.id.button_modules, "method 'onModulesPressed'");
    view2131230762 = view;
    // The debouncing listener ignores clicks that come in quick succession, and it captures the
    // final target parameter rather than the field.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onModulesPressed(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_master_pictures, "method 'onMasterChartPressed'");
    view2131230763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMasterChartPressed(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_essential_pictures, "method 'onEssentialChartPressed'");
    view2131230764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEssentialChartPressed(clicked);
      }
    });
    // The info button is wired to onFurtherChartPressed.
    view = Utils.findRequiredView(source, R.id.button_info, "method 'onFurtherChartPressed'");
    view2131230765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFurtherChartPressed(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is null after a first unbind, so calling unbind twice throws instead of failing
    // on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing each listener drops the anonymous listener that captures the fragment, so the views
    // no longer keep the fragment reachable.
    view2131230762.setOnClickListener(null);
    view2131230762 = null;
    view2131230763.setOnClickListener(null);
    view2131230763 = null;
    view2131230764.setOnClickListener(null);
    view2131230764 = null;
    view2131230765.setOnClickListener(null);
    view2131230765 = null;

    this.target = null;
  }
}
