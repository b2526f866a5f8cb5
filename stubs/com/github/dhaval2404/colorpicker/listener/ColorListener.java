// Stand-in for the colour picker library com.github.dhaval2404:colorpicker (not served here): the pick callback.
package com.github.dhaval2404.colorpicker.listener;

public interface ColorListener {
    void onColorSelected(int color, String colorHex);
}
