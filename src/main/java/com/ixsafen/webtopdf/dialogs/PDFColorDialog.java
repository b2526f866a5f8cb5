/*
 * Lets the user pick colour or monochrome PDF output from a bottom sheet and marks the stored
 * choice with a green check. onCreate applies the custom sheet theme, and onCreateView reads
 * KEY_COLOR through the TinyDB instance and ticks the matching row. Each row's click reports the
 * choice to PDFColorListener and closes the sheet; the sheet writes nothing to storage itself.
 */
package com.ixsafen.webtopdf.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixsafen.webtopdf.ApplicationClass;
import com.ixsafen.webtopdf.R;
import com.ixsafen.webtopdf.utils.Constants;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PDFColorDialog extends BottomSheetDialogFragment {
    /**
     * Used for the TinyDB lookup of the saved colour mode.
     */
    private Context mContext;
    PDFColorListener pdfColorListener;
    ImageView tickColor;
    ImageView tickMonochrome;

    public PDFColorDialog(Context context, PDFColorListener pdfColorListener) {
        this.mContext = context;
        this.pdfColorListener = pdfColorListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.popup_pdf_color,null);
        tickColor = view.findViewById(R.id.tick_color);
        tickMonochrome = view.findViewById(R.id.tick_monochrome);

        // With no saved value the default CODE_COLOR_COLOR applies, so a first-time user sees the
        // colour row ticked; a stored value matching neither case leaves both rows unticked.
        int selectedColor = ApplicationClass.getTinyDBInstance(mContext).getInt(Constants.KEY_COLOR,Constants.CODE_COLOR_COLOR);
        switch (selectedColor){
            case Constants.CODE_COLOR_COLOR:
                tickColor.setImageResource(R.drawable.ic_green_check);
                break;
            case Constants.CODE_COLOR_MONOCHROME:
                tickMonochrome.setImageResource(R.drawable.ic_green_check);
        }



        // The listener runs before dismiss, so it gets the choice while the sheet is still
        // attached.
        view.findViewById(R.id.color_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdfColorListener.onColorSelected();
                dismiss();
            }
        });

        view.findViewById(R.id.monochrome_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdfColorListener.onMonochromeSelected();
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Backgrounding the host closes the sheet; allowing state loss avoids the exception a
        // plain dismiss throws once state is saved.
        dismissAllowingStateLoss();
    }

    public interface PDFColorListener {
        void onColorSelected();
        void onMonochromeSelected();
    }

}
