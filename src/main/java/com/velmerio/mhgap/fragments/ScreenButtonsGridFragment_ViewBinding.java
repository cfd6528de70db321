/*
 * Adds the grid fragment's container field to the base view bindings. unbind clears that field and
 * then lets the base class clear the rest.
 */
package com.velmerio.mhgap.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.velmerio.mhgap.R;

public class ScreenButtonsGridFragment_ViewBinding<T extends ScreenButtonsGridFragment> extends ScreenBaseFragment_ViewBinding<T> {
  @UiThread
  public ScreenButtonsGridFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Checking here makes a second unbind throw before container is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;

    super.unbind();
  }
}
