package com.garvelia.shinhansmartapp.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases what a view tree holds once its screen is destroyed: drawables, backgrounds,
 * listeners and children.
 */
public class RecycleUtils {

    public static void recursiveRecycle(View root) {
        if (root == null) {
            return;
        }
        root.setBackground(null);
        if (root instanceof ImageView) {
            ((ImageView) root).setImageDrawable(null);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                recursiveRecycle(group.getChildAt(i));
            }
            // An AdapterView refuses both calls: its adapter owns its children.
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
        if (!(root instanceof AdapterView)) {
            root.setOnClickListener(null);
        }
    }
}
