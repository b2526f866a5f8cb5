// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here): delivers one local test ad, no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener listener;

    AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener == null) return;
        // Every loadAd call posts one fixed local ad to the main looper and ignores the request,
        // with no network call and no failure path, unlike the library, which fetches ads over the
        // network and can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeAdLoaded(new NativeAd() {
                    @Override
                    public String getHeadline() {
                        return "Test ad";
                    }

                    @Override
                    public String getBody() {
                        return "Test ad for unit " + adUnitId;
                    }

                    @Override
                    public String getCallToAction() {
                        return "Open";
                    }

                    @Override
                    public NativeAd.Image getIcon() {
                        return null;
                    }
                });
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, listener);
        }
    }
}
