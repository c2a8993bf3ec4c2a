// Stand-in for the GDT ad SDK, which can't be had here: with no ad server, a load always brings an
// ad for a position id, nothing plays, and every callback is posted to the main Looper as after a
// network round trip.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        if (TextUtils.isEmpty(posId)) {
            handler.post(() -> listener.onError(new AdError(400, "no ad for an empty position id")));
            return;
        }
        handler.post(() -> {
            expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000L;
            shown = false;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /**
     * onADClick is never sent by this stub. The reward arrives in the same post as the close, with
     * no video playing between them as it would in the SDK.
     */
    public void showAD() {
        shown = true;
        handler.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onReward();
            listener.onVideoComplete();
            listener.onADClose();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    // an elapsedRealtime value
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    // unknown: there is no server to bid
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return null;
    }
}
