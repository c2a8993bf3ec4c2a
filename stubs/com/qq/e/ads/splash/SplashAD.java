// Stand-in for the GDT ad SDK, which can't be had here: with no ad server, the splash is a plain
// coloured view, and every callback is posted to the main Looper as after a network round trip.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String posId;
    private final SplashADListener listener;

    /**
     * skipContainer and fetchDelay are ignored here; the SDK uses fetchDelay as its fetch timeout.
     */
    public SplashAD(Context context, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /** Shows the splash over the whole container; a click on it is its skip. */
    public void fetchAndShowIn(final ViewGroup container) {
        if (TextUtils.isEmpty(posId)) {
            handler.post(() -> listener.onNoAD(new AdError(400, "no ad for an empty position id")));
            return;
        }
        handler.post(() -> {
            TextView splash = new TextView(context);
            splash.setText("Skip");
            splash.setGravity(Gravity.CENTER);
            splash.setTextColor(0xFFFFFFFF);
            splash.setBackgroundColor(0xFFB45309);
            // Dismissal comes only from a click here, and onADTick is never sent. The SDK also
            // ends the splash by itself after its countdown.
            splash.setOnClickListener(v -> handler.post(listener::onADDismissed));
            container.addView(splash, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
            listener.onADPresent();
            listener.onADExposure();
        });
    }
}
