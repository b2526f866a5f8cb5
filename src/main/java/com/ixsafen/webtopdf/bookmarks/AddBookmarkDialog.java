/*
 * Collects a bookmark's title, URL and color in a dialog, and hands them to a DialogListener when
 * Done is pressed with both text fields filled. The two constructors choose between a blank form
 * and one prefilled with an existing title, URL and color. onCreateDialog inflates the layout,
 * applies any prefilled values and wires up the Done button and the color swatch. The swatch opens
 * a color picker whose choice updates selectedColor, and that is the color Done reports. The
 * dialog closes itself whenever the fragment pauses.
 */
package com.ixsafen.webtopdf.bookmarks;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsafen.webtopdf.R;
import com.ixsafen.webtopdf.utils.StringUtility;
import com.github.dhaval2404.colorpicker.ColorPickerDialog;
import com.github.dhaval2404.colorpicker.listener.ColorListener;
import com.github.dhaval2404.colorpicker.model.ColorShape;

public class AddBookmarkDialog extends DialogFragment {

    /**
     * Receives the entered values once per successful Done press, just before the dialog is
     * dismissed.
     */
    DialogListener dialogListener;
    RecyclerView recyclerView;
    ImageView colorIv;
    EditText insertEditText, urlEditText;
    String existingTitle, existingUrl;
    /**
     * Zero means there is no existing color, so a stored color equal to 0 is treated as unset and
     * the accent color is used instead.
     */
    int existingColor = 0;
    private Activity activity;
    private int selectedColor;

    public AddBookmarkDialog(Activity activity, DialogListener dialogListener) {
        this.activity = activity;
        this.dialogListener = dialogListener;
    }

    /**
     * Prefills the form; a title or URL that fails validateString leaves its field empty.
     */
    public AddBookmarkDialog(Activity activity, DialogListener dialogListener, String existingTitle, String existingUrl, int existingColor) {
        this.activity = activity;
        this.dialogListener = dialogListener;
        this.existingTitle = existingTitle;
        this.existingUrl = existingUrl;
        this.existingColor = existingColor;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.dialog_add_bookmark, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setView(view);
        AlertDialog alertDialog = dialog.create();
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog panel.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        recyclerView = view.findViewById(R.id.recycler_view);
        colorIv = view.findViewById(R.id.color_iv);
        insertEditText = view.findViewById(R.id.insert_edit_text);
        urlEditText = view.findViewById(R.id.url_edit_text);

        // This is the default before any prefill or pick; it is overwritten below when
        // existingColor is nonzero, and later by the picker callback.
        selectedColor = ContextCompat.getColor(activity, R.color.app_accent);

        if (StringUtility.validateString(existingTitle))
            insertEditText.setText(existingTitle);

        if (StringUtility.validateString(existingUrl))
            urlEditText.setText(existingUrl);

        if (existingColor != 0) {
            colorIv.setImageTintList(ColorStateList.valueOf(existingColor));
            selectedColor = existingColor;
        }

        view.findViewById(R.id.done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must pass validateEditText; otherwise the dialog stays open and
                // shows a toast.
                if (StringUtility.validateEditText(insertEditText) && StringUtility.validateEditText(urlEditText)) {
                    dialogListener.onInsertClick(insertEditText.getText().toString(), urlEditText.getText().toString(), selectedColor);
                    AddBookmarkDialog.this.dismiss();
                } else {
                    Toast.makeText(activity, "Text empty", Toast.LENGTH_SHORT).show();
                }
            }
        });

        colorIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ColorPickerDialog.Builder(activity)
                        .setTitle("Pick Color")
                        .setColorShape(ColorShape.CIRCLE)
                        .setDefaultColor(R.color.app_accent)
                        .setColorListener(new ColorListener() {
                            @Override
                            public void onColorSelected(int color, String colorHex) {
                                // Stored so that a later Done press reports this color; the swatch
                                // tint mirrors it at once.
                                selectedColor = color;
                                colorIv.setImageTintList(ColorStateList.valueOf(selectedColor));
                            }
                        })
                        .show();
            }
        });

        return alertDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because the dialog is dismissed on every pause, leaving the screen or a configuration
        // change discards typed input. The state-loss variant avoids failing when state has
        // already been saved.
        this.dismissAllowingStateLoss();
    }

    public interface DialogListener {
        void onInsertClick(String title, String url, int color);
    }
}
