/*
 * Binds RecordingFragment's assessment, management and pause buttons and its list view to fields,
 * routes four button clicks to handlers, and can undo all of it. For each button the constructor
 * finds the view by id, casts it to Button where a field needs it, and keeps a reference for
 * unbinding. It then installs a debouncing listener that casts the clicked view to Button before
 * calling the handler. unbind nulls the fragment's fields, removes the listeners and clears the
 * target, and a second call throws.
 */
package com.velmerio.mhgap.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velmerio.mhgap.R;

public class RecordingFragment_ViewBinding<T extends RecordingFragment> implements Unbinder {
  protected T target;

  private View view2131230753;

  private View view2131230840;

  private View view2131230859;

  private View view2131230775;

  @UiThread
  public RecordingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.assessment, "field 'assessmentButton' and method 'onAssessmentPressed'");
    // castView throws if the view with this id is not a Button; the text names the field in the
    // error.
    target.assessmentButton = Utils.castView(view, R.id.assessment, "field 'assessmentButton'", Button.class);
    view2131230753 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // castParam casts the clicked view to the handler's Button parameter, and its arguments
        // name the methods and parameter positions for the error if the cast fails.
        target.onAssessmentPressed(Utils.<Button>castParam(clicked, "doClick", 0, "onAssessmentPressed", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.management, "field 'managementButton' and method 'onManagementPressed'");
    target.managementButton = Utils.castView(view, R.id.management, "field 'managementButton'", Button.class);
    view2131230840 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onManagementPressed(Utils.<Button>castParam(clicked, "doClick", 0, "onManagementPressed", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.pause, "field 'pauseButton' and method 'onPausePressed'");
    target.pauseButton = Utils.castView(view, R.id.pause, "field 'pauseButton'", Button.class);
    view2131230859 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPausePressed(Utils.<Button>castParam(clicked, "doClick", 0, "onPausePressed", 0));
      }
    });
    // The list view is only stored in a field and gets no click binding here.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    // The clear view is bound to a method only, so no fragment field holds it, but castParam still
    // requires it to be a Button when clicked.
    view = Utils.findRequiredView(source, R.id.clear, "method 'onClearPressed'");
    view2131230775 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClearPressed(Utils.<Button>castParam(clicked, "doClick", 0, "onClearPressed", 0));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the fragment's view fields so the fragment stops referencing the destroyed layout.
    target.assessmentButton = null;
    target.managementButton = null;
    target.pauseButton = null;
    target.listView = null;

    // Removing each listener drops the anonymous listener that captures the fragment.
    view2131230753.setOnClickListener(null);
    view2131230753 = null;
    view2131230840.setOnClickListener(null);
    view2131230840 = null;
    view2131230859.setOnClickListener(null);
    view2131230859 = null;
    view2131230775.setOnClickListener(null);
    view2131230775 = null;

    this.target = null;
  }
}
