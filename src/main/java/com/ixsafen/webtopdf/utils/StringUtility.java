/*
 * Treats null, empty and whitespace-only text, such as " ", as missing; the EditText check applies
 * the same rule to the field's current text.
 */
package com.ixsafen.webtopdf.utils;

import android.widget.EditText;

public class StringUtility {

    public static boolean validateString(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public static boolean validateEditText(EditText editText) {
        return validateString(editText.getText().toString());
    }
}
