/*
 * Shows the dialog_export layout as a bottom sheet and, five seconds after its view is created,
 * closes itself and fires the export callback. The delay comes from a Handler posted in
 * onCreateView, and onPause closes the sheet early if the host goes to the background.
 */
package com.ixsafen.webtopdf.dialogs;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.ixsafen.webtopdf.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ExportDialog extends BottomSheetDialogFragment {
    private Context mContext;
    ExportListener exportListener;
    AlertDialog transactionDialog;
    FrameLayout nativeAdContainer;
    ProgressBar progressBar;


    public ExportDialog(Context context, ExportListener exportListener) {
        this.mContext = context;
        this.exportListener = exportListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.dialog_export,null);
        // Handler() binds to the looper of the calling thread, which is the main thread in
        // onCreateView, so the callback runs on the UI thread 5000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Exceptions from dismiss are swallowed so that onExportClick still runs when the
                // sheet cannot be dismissed.
                try {
                    dismiss();
                }catch (Exception e){}
                exportListener.onExportClick();
            }
        },5000);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Animates the bar's progress property from its current value to progressTo over 5000 ms,
     * slowing toward the end.
     */
    private void setProgressAnimate(ProgressBar pb, int progressTo)
    {
        ObjectAnimator animation = ObjectAnimator.ofInt(pb, "progress", pb.getProgress(), progressTo);
        animation.setDuration(5000);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissAllowingStateLoss();
    }

    public interface ExportListener {
        void onExportClick();
    }

}
