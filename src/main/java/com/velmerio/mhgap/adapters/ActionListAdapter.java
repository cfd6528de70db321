/*
 * Renders a list of ScreenButtonAction items as rows grouped under module headers. getView
 * inflates a new row for each position and shows the header container only when the item's Module
 * differs from the previous item's. It then sets the title text, a left status icon and a right
 * arrow, with both drawables chosen by the helper methods and loaded through the App context.
 */
package com.velmerio.mhgap.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velmerio.mhgap.App;
import com.velmerio.mhgap.R;
import com.velmerio.mhgap.model.ScreenButtonAction;
import com.velmerio.mhgap.services.DataService;

import java.util.List;

public class ActionListAdapter extends ArrayAdapter<ScreenButtonAction> {
    List<ScreenButtonAction> items;

    public ActionListAdapter(Context context, List<ScreenButtonAction> items) {
        super(context, R.layout.action_list_item, items);
        this.items = items;

        Log.d("mhgap", "Items are: " + items);
    }

    public List<ScreenButtonAction> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.action_list_item, parent, false);

        View container = rowView.findViewById(R.id.container);
        ScreenButtonAction currentItem = items.get(position);

        ScreenButtonAction prev = null;
        if (position > 0) {
            prev = items.get(position - 1);
            // For items with modules A, A, B, prev survives only at position 1, so headers show on
            // rows 0 and 2 and are hidden on row 1.
            if (prev.Module != currentItem.Module) {
                prev = null;
            }
        }

        container.setVisibility(prev != null ? View.GONE : View.VISIBLE);

        TextView header = rowView.findViewById(R.id.header);
        TextView title =  rowView.findViewById(R.id.title);

        header.setText(DataService.getInstance().getModuleTitle(currentItem.Module));
        title.setText(currentItem.Content);
        title.setCompoundDrawablesWithIntrinsicBounds(getLeftDrawable(currentItem), null, getRightDrawable(currentItem), null);

        return rowView;
    }

    /**
     * Returns the triangle drawable only for selectable items; otherwise it returns null so no
     * right icon is drawn.
     */
    public Drawable getRightDrawable(ScreenButtonAction item) {

        if (item.isSelectable()) {
            return ActivityCompat.getDrawable(App.getApp(), R.drawable.triangle);
        }
        return null;
    }
    /**
     * Matches Icon case-insensitively, mapping fa-remove to ok_no and fa-check to ok. Any other
     * value, including null, yields null and no left icon.
     */
    public Drawable getLeftDrawable(ScreenButtonAction item) {
        if ("fa-remove".equalsIgnoreCase(item.Icon)) {
            return ActivityCompat.getDrawable(App.getApp(), R.drawable.ok_no);
        } else if ("fa-check".equalsIgnoreCase(item.Icon)) {
            return ActivityCompat.getDrawable(App.getApp(), R.drawable.ok);
        }
        return null;
    }
}
