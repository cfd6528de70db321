/*
 * Renders an array of LinkButton items as a column of colored buttons and forwards each tap, with
 * its item, to the OnClickListener given to the constructor. getView inflates a new row, shows the
 * separator only above the first button, and applies the item's title and background colors,
 * falling back to white text and a black background. When useFooter is set, the image appears only
 * on the last row.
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
import android.widget.Button;
import android.widget.ImageView;

import com.velmerio.mhgap.R;
import com.velmerio.mhgap.model.LinkButton;

import java.util.Arrays;

public class ButtonItemCustomAdapter extends ArrayAdapter<LinkButton> {

    private boolean useFooter = false;
    private LinkButton[] data;
    private OnClickListener listener;

    public ButtonItemCustomAdapter(boolean useFooter, Context context, LinkButton[] data, OnClickListener listener) {
        super(context, R.layout.button_item_row, data);
        this.data = data;
        this.useFooter = useFooter;
        this.listener = listener;

        Log.d("mhgap", "Buttons="+ Arrays.asList(data));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.button_item_row, parent, false);

        View separator = rowView.findViewById(R.id.separator);
        Button button = rowView.findViewById(R.id.button);
        ImageView image = rowView.findViewById(R.id.image);

        final LinkButton currentItem = data[position];

        separator.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        button.setText(currentItem.Title);

        Log.d("mhgap", "Button title="+currentItem.Title);

        // A non-empty TitleColor must be a string that Color.parseColor accepts, such as
        // "#FF0000". Otherwise parseColor throws IllegalArgumentException and the row cannot be
        // built.
        int titleColor = !TextUtils.isEmpty(currentItem.TitleColor) ?
                Color.parseColor(currentItem.TitleColor) :
                ActivityCompat.getColor(parent.getContext(), android.R.color.white);

        button.setTextColor(titleColor);

        button.setBackgroundResource(R.drawable.button_corners);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(currentItem);
            }
        });

        // mutate gives this button its own drawable state, so setting the color does not tint
        // other buttons that share button_corners. The cast requires that resource to be a shape
        // drawable.
        GradientDrawable bgShape = (GradientDrawable)button.getBackground().mutate();

        int buttonBgColor = !TextUtils.isEmpty(currentItem.BgColor) ?
                Color.parseColor(currentItem.BgColor) :
                ActivityCompat.getColor(parent.getContext(), android.R.color.black);

        bgShape.setColor(buttonBgColor);
        // With useFooter true and three items, only position 2 shows the image.
        image.setVisibility(useFooter && position == data.length-1 ? View.VISIBLE:View.GONE);

        return rowView;
    }

    public interface OnClickListener {
        void onClick(LinkButton item);
    }

}
