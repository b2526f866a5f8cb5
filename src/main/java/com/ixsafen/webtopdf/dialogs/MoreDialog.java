/*
 * Presents a dialog offering export, HTML export and print actions, each reported through
 * MoreListener, with an optional native ad shown above them. The caller hands in an ad with
 * setNativeAd; onCreateDialog builds an AlertDialog around the dialog_more layout and passes any
 * ad to displayNativeAd. Closing the dialog for any reason, including onPause, ends in onDismiss,
 * which notifies the listener.
 */
package com.ixsafen.webtopdf.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixsafen.webtopdf.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class MoreDialog extends DialogFragment {
    /**
     * Context used to build the AlertDialog; only the two-argument constructor sets it.
     */
    private Context mContext;
    MoreListener moreListener;
    AlertDialog transactionDialog;
    NativeAd nativeAd;
    FrameLayout nativeAdContainer;

    public MoreDialog() {
    }

    public MoreDialog(Context context, MoreListener moreListener) {
        this.mContext = context;
        this.moreListener = moreListener;
    }

    /**
     * The ad is bound only in onCreateDialog, so this must be called before the dialog is created
     * to have any effect.
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.dialog_more,null);
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        build.setView(view);

        transactionDialog = build.create();

        nativeAdContainer = view.findViewById(R.id.native_ad_container);
        ProgressBar htmlProgress = view.findViewById(R.id.html_rotate_loading);
        if (nativeAd != null) {
            displayNativeAd(nativeAdContainer, nativeAd);
        }

        // The click parameter shadows the outer view, so the spinner lookup searches inside the
        // tapped export_view and needs export_rotate_loading to be its descendant.
        view.findViewById(R.id.export_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreListener.onExportClick();
                view.findViewById(R.id.export_rotate_loading).setVisibility(View.VISIBLE);
            }
        });

        // Here the spinner is shown before the listener is notified, using the reference found
        // once outside the handler.
        view.findViewById(R.id.html_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                htmlProgress.setVisibility(View.VISIBLE);
                moreListener.onExportHTMLClick();
            }
        });

        view.findViewById(R.id.print_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreListener.onPrintClick();
            }
        });

        // A transparent window background lets the layout's own background and shape show instead
        // of the default dialog frame.
        transactionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return transactionDialog;
    }

    /**
     * Inflates the custom ad layout, copies the headline, call to action, body, icon and media
     * into it, and registers each view with the NativeAdView. It then replaces whatever the
     * container held with this ad view.
     */
    private void displayNativeAd(ViewGroup adPlaceholderContainer, NativeAd nativeAd) {
        LayoutInflater inflater = (LayoutInflater) adPlaceholderContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.my_customised_ad, null);
        TextView headline = adView.findViewById(R.id.ad_headline);
        headline.setText(nativeAd.getHeadline());
        adView.setHeadlineView(headline);

        TextView ad_call_to_action = adView.findViewById(R.id.ad_call_to_action);
        ad_call_to_action.setText(nativeAd.getCallToAction());
        adView.setCallToActionView(ad_call_to_action);

        TextView ad_detail = adView.findViewById(R.id.ad_detail);
        ad_detail.setText(nativeAd.getBody());
        adView.setBodyView(ad_detail);
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        // Ads without an icon hide the icon slot with GONE, so the slot takes no space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        MediaView adMedia = adView.findViewById(R.id.ad_media);
        adView.setMediaView(adMedia);

        adMedia.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        // The SDK adds its image child into the MediaView at runtime; adjustViewBounds on each
        // such ImageView lets its height follow the image's aspect ratio.
        adMedia.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });


        adView.setNativeAd(nativeAd);


        // Clearing first leaves a single ad in the container if this runs again.
        adPlaceholderContainer.removeAllViews();
        adPlaceholderContainer.addView(adView);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Leaving the screen closes the dialog; the state-loss variant avoids the exception a plain
     * dismiss throws after state is saved.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        moreListener.onDismiss();
    }

    public interface MoreListener {
        void onExportClick();

        void onExportHTMLClick();

        void onPrintClick();

        void onDismiss();
    }
}
