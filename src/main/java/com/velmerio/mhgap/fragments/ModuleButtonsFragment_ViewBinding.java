/*
 * Wires a ModuleButtonsFragment to its list. The constructor fills the fragment's listView from
 * the inflated root view, and unbind nulls that field and drops the target, so the binding can be
 * cleared once only.
 */
package com.velmerio.mhgap.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velmerio.mhgap.R;

public class ModuleButtonsFragment_ViewBinding<T extends ModuleButtonsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ModuleButtonsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails at once, naming the field in its message, when source holds no view with id listview
    // of type ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;

    this.target = null;
  }
}
