/*
 * Generated ButterKnife binding that adds the list view on top of the base fragment's views and
 * clears it again on unbind, after the base binding has released its own views.
 */
package com.velmerio.mhgap.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.velmerio.mhgap.R;

public class ScreenButtonsListFragment_ViewBinding<T extends ScreenButtonsListFragment> extends ScreenBaseFragment_ViewBinding<T> {

  @UiThread
  public ScreenButtonsListFragment_ViewBinding(T target, View source) {
    super(target, source);

    // ButterKnife throws if the layout has no view with this id or it is not a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.listView = null;
  }
}
