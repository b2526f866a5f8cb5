// Stand-in for the colour picker library com.github.dhaval2404:colorpicker (not served here): a small working dialog.
package com.github.dhaval2404.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.github.dhaval2404.colorpicker.listener.ColorListener;
import com.github.dhaval2404.colorpicker.model.ColorShape;

public class ColorPickerDialog {

    public static class Builder {
        /**
         * Only this fixed list, after the default colour, is offered; the library's own palette is
         * not reproduced here.
         */
        private static final int[] PALETTE = {0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
                0xFF2196F3, 0xFF009688, 0xFF4CAF50, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548, 0xFF607D8B};
        private final Activity activity;
        private String title;
        private ColorShape shape = ColorShape.CIRCLE;
        private int defaultColorRes;
        private ColorListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setColorShape(ColorShape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setDefaultColor(int colorRes) {
            this.defaultColorRes = colorRes;
            return this;
        }

        public Builder setColorListener(ColorListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            int def = defaultColorRes != 0 ? activity.getColor(defaultColorRes) : PALETTE[0];
            int[] colors = new int[PALETTE.length + 1];
            colors[0] = def;
            System.arraycopy(PALETTE, 0, colors, 1, PALETTE.length);
            float dp = activity.getResources().getDisplayMetrics().density;
            int size = (int) (40 * dp), gap = (int) (6 * dp);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(gap * 3, gap * 3, gap * 3, gap);
            final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(root).create();
            LinearLayout row = null;
            for (int i = 0; i < colors.length; i++) {
                if (i % 4 == 0) {
                    row = new LinearLayout(activity);
                    root.addView(row);
                }
                final int color = colors[i];
                final String hex = String.format("#%06X", 0xFFFFFF & color);
                GradientDrawable bg = new GradientDrawable();
                bg.setShape(shape == ColorShape.SQUARE ? GradientDrawable.RECTANGLE : GradientDrawable.OVAL);
                bg.setColor(color);
                if (i == 0) bg.setStroke((int) (4 * dp), 0xFF212121);
                View swatch = new View(activity);
                swatch.setBackground(bg);
                swatch.setContentDescription(hex);
                swatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onColorSelected(color, hex);
                        dialog.dismiss();
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.setMargins(gap, gap, gap, gap);
                row.addView(swatch, lp);
            }
            dialog.show();
        }
    }
}
