/*
 * Renders an array of Module items as drawer rows, each with white title text and a circular icon
 * background tinted with the module's Color. getView inflates a new row for each position and
 * falls back to a white circle when Color is null or empty.
 */
package com.velmerio.mhgap.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmerio.mhgap.R;
import com.velmerio.mhgap.model.Module;

import java.util.Arrays;

public class DrawerItemCustomAdapter extends ArrayAdapter<Module> {

    private Module[] data;

    public DrawerItemCustomAdapter(Context context, Module[] data) {
        super(context, R.layout.list_item_row_drawer, data);
        this.data = data;

        Log.d("mhgap", "Modules="+ Arrays.asList(data));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.list_item_row_drawer, parent, false);

        ImageView imageView = rowView.findViewById(R.id.icon);
        TextView textView =  rowView.findViewById(R.id.title);

        Module currentItem = data[position];

        textView.setText(currentItem.Title);

        int titleColor = ActivityCompat.getColor(parent.getContext(), android.R.color.white);

        textView.setTextColor(titleColor);

        imageView.setBackgroundResource(R.drawable.circle_white);

        // mutate keeps the tint local to this row, so other rows sharing circle_white keep their
        // own colors. The cast requires circle_white to be a GradientDrawable.
        GradientDrawable bgShape = (GradientDrawable)imageView.getBackground().mutate();

        // Color goes through Color.parseColor, so a value like "#3F51B5" works and a malformed one
        // throws.
        int circleColor = !TextUtils.isEmpty(currentItem.Color) ?
                Color.parseColor(currentItem.Color) :
                ActivityCompat.getColor(parent.getContext(), android.R.color.white);

        bgShape.setColor(circleColor);

        return rowView;
    }

}
