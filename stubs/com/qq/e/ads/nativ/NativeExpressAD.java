// Stand-in for the GDT ad SDK, which can't be had here: with no ad server, a load always brings
// video ads for a position id, and every callback is posted to the main Looper as after a network
// round trip.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;
    private int minVideoDuration;
    private int maxVideoDuration;
    private int videoPlayPolicy;

    /**
     * adSize and appId are ignored in this stub, whereas the SDK sizes the rendered ads by adSize.
     */
    public NativeExpressAD(Context context, ADSize adSize, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    // in seconds
    public void setMinVideoDuration(int minVideoDuration) {
        this.minVideoDuration = minVideoDuration;
    }

    public void setMaxVideoDuration(int maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
    }

    /**
     * Stored but never read here, so it has no effect; the SDK uses it to decide whether videos
     * autoplay.
     */
    public void setVideoPlayPolicy(int videoPlayPolicy) {
        this.videoPlayPolicy = videoPlayPolicy;
    }

    public void loadAD(int count) {
        if (TextUtils.isEmpty(posId)) {
            handler.post(() -> listener.onNoAD(new AdError(400, "no ad for an empty position id")));
            return;
        }
        final List<NativeExpressADView> adList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The min and max durations only set each ad's length here, to their midpoint in whole
            // seconds (5 and 30 give 17). The SDK instead uses them to filter the ads it returns.
            AdData data = new AdData("Ad " + (i + 1) + " of " + posId, "Video ad for position " + posId,
                    2, (minVideoDuration + maxVideoDuration) / 2);
            adList.add(new NativeExpressADView(context, data, listener));
        }
        handler.post(() -> listener.onADLoaded(adList));
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> adList);

        void onRenderFail(NativeExpressADView nativeExpressADView);

        void onRenderSuccess(NativeExpressADView nativeExpressADView);

        void onADExposure(NativeExpressADView nativeExpressADView);

        void onADClicked(NativeExpressADView nativeExpressADView);

        void onADClosed(NativeExpressADView nativeExpressADView);

        void onADLeftApplication(NativeExpressADView nativeExpressADView);

        void onADOpenOverlay(NativeExpressADView nativeExpressADView);

        void onADCloseOverlay(NativeExpressADView nativeExpressADView);
    }
}
