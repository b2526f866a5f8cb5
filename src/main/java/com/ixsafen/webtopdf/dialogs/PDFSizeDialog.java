/*
 * Presents seven paper sizes (A1 to A4, letter, legal and foolscap) in a bottom sheet and marks
 * the one saved under KEY_SIZE with a green check. onCreate applies the custom sheet theme.
 * onCreateView finds the seven tick images, reads the stored size code through TinyDB, ticks the
 * match and attaches a click handler to each row. A click reports the size through the matching
 * SizeListener method and then dismisses the sheet, which does not write the choice itself.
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

public class PDFSizeDialog extends BottomSheetDialogFragment {
    /**
     * Context used for the TinyDB read of the saved size.
     */
    private Context mContext;
    SizeListener sizeListener;
    /**
     * Check-mark images, one per size row; only the one matching the saved code gets the green
     * check drawable.
     */
    ImageView tickA1,tickA2,tickA3,tickA4,tickLegal,tickLetter,tickFoolscap;

    public PDFSizeDialog(Context context, SizeListener sizeListener) {
        this.mContext = context;
        this.sizeListener = sizeListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.popup_pdf_size,null);

        tickA4 = view.findViewById(R.id.tick_a4);
        tickA3 = view.findViewById(R.id.tick_a3);
        tickA2 = view.findViewById(R.id.tick_a2);
        tickA1 = view.findViewById(R.id.tick_a1);
        tickLetter = view.findViewById(R.id.tick_letter);
        tickLegal = view.findViewById(R.id.tick_legal);
        tickFoolscap = view.findViewById(R.id.tick_foolscap);

        // Falls back to CODE_SIZE_A4 when nothing is saved, so A4 is ticked on first use. Each
        // case breaks, so exactly one tick is set for a known code and none for an unknown one.
        int selectedSize = ApplicationClass.getTinyDBInstance(mContext).getInt(Constants.KEY_SIZE,Constants.CODE_SIZE_A4);
        switch (selectedSize){
            case Constants.CODE_SIZE_A4:
                tickA4.setImageResource(R.drawable.ic_green_check);
                break;
            case Constants.CODE_SIZE_A3:
                tickA3.setImageResource(R.drawable.ic_green_check);
                break;
            case Constants.CODE_SIZE_A2:
                tickA2.setImageResource(R.drawable.ic_green_check);
                break;
            case Constants.CODE_SIZE_A1:
                tickA1.setImageResource(R.drawable.ic_green_check);
                break;
            case Constants.CODE_SIZE_LETTER:
                tickLetter.setImageResource(R.drawable.ic_green_check);
                break;
            case Constants.CODE_SIZE_LEGAL:
                tickLegal.setImageResource(R.drawable.ic_green_check);
                break;
            case Constants.CODE_SIZE_FOOLSCAP:
                tickFoolscap.setImageResource(R.drawable.ic_green_check);
                break;
        }


        // All seven handlers share one pattern: notify the listener, then dismiss, so the callback
        // fires before the sheet is torn down. Adding a size means a new row id, tick image,
        // switch case, handler and SizeListener method.
        view.findViewById(R.id.a4_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sizeListener.onA4Selected();
                dismiss();
            }
        });
        view.findViewById(R.id.a3_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sizeListener.onA3Selected();
                dismiss();
            }
        });
        view.findViewById(R.id.a2_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sizeListener.onA2Selected();
                dismiss();
            }
        });
        view.findViewById(R.id.a1_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sizeListener.onA1Selected();
                dismiss();
            }
        });
        view.findViewById(R.id.letter_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sizeListener.onLetterSelected();
                dismiss();
            }
        });
        view.findViewById(R.id.legal_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sizeListener.onLegalSelected();
                dismiss();
            }
        });
        view.findViewById(R.id.foolscap_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sizeListener.onFoolscapSelected();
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
        // Closes the sheet whenever the host pauses; the state-loss variant is needed because a
        // plain dismiss can throw after state has been saved.
        dismissAllowingStateLoss();
    }

    /**
     * Each size has its own callback rather than a shared code parameter, so the interface grows
     * with every new size.
     */
    public interface SizeListener {
        void onA4Selected();
        void onA3Selected();
        void onA2Selected();
        void onA1Selected();
        void onLetterSelected();
        void onLegalSelected();
        void onFoolscapSelected();

    }

}
