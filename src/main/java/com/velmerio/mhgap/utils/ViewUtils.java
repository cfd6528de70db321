/*
 * Converts dp to pixels with the app's display density, adding 0.5 before truncating: 10 dp at
 * density 1.5 gives 15.
 */
package com.velmerio.mhgap.utils;

import com.velmerio.mhgap.App;

public class ViewUtils {

    public static int dp2px(double dp) {
        float density = App.getApp().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5);
    }

}
