/*
 * Offers best, good and medium PDF quality in a bottom sheet and ticks the level saved under
 * KEY_QUALITY. onCreate sets the custom sheet theme, and onCreateView reads the stored code and
 * wires the three rows. Each row reports its level to QualityListener and then dismisses; the
 * sheet does not write the choice itself.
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

public class PDFQualityDialog extends BottomSheetDialogFragment {
    /**
     * Context for the TinyDB lookup of the saved quality.
     */
    private Context mContext;
    QualityListener qualityListener;
    ImageView tickBest;
    ImageView tickGood;
    ImageView tickMedium;

    public PDFQualityDialog(Context context, QualityListener qualityListener) {
        this.mContext = context;
        this.qualityListener = qualityListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.popup_pdf_quality,null);

        tickBest = view.findViewById(R.id.tick_best);
        tickGood = view.findViewById(R.id.tick_good);
        tickMedium = view.findViewById(R.id.tick_medium);

        // A missing value defaults to CODE_QUALITY_GOOD, so the good row is ticked on first use; a
        // code matching none of the three cases leaves every row unticked.
        int selectedQuality = ApplicationClass.getTinyDBInstance(mContext).getInt(Constants.KEY_QUALITY, Constants.CODE_QUALITY_GOOD);
        switch (selectedQuality){
            case Constants.CODE_QUALITY_BEST:
                tickBest.setImageResource(R.drawable.ic_green_check);
                break;
            case Constants.CODE_QUALITY_GOOD:
                tickGood.setImageResource(R.drawable.ic_green_check);
                break;
            case Constants.CODE_QUALITY_MEDIUM:
                tickMedium.setImageResource(R.drawable.ic_green_check);
                break;
        }

        // Each row calls its listener method first and dismisses second, so the callback runs
        // while the sheet is still showing.
        view.findViewById(R.id.best_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qualityListener.onBestQualitySelected();
                dismiss();
            }
        });
        view.findViewById(R.id.good_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qualityListener.onGoodQualitySelected();
                dismiss();
            }
        });
        view.findViewById(R.id.medium_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qualityListener.onMediumQualitySelected();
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
        // The sheet does not survive the host pausing; dismissAllowingStateLoss avoids the
        // exception a plain dismiss raises after onSaveInstanceState.
        dismissAllowingStateLoss();
    }

    /**
     * One method per level, so callers need no shared quality code to tell the choices apart.
     */
    public interface QualityListener {
        void onBestQualitySelected();
        void onGoodQualitySelected();
        void onMediumQualitySelected();

    }

}
