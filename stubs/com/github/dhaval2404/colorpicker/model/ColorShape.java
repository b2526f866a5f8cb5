// Stand-in for the colour picker library com.github.dhaval2404:colorpicker (not served here): swatch shapes.
package com.github.dhaval2404.colorpicker.model;

public enum ColorShape {
    CIRCLE, SQUARE
}
