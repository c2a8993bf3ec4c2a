/*
 * Wraps the com.qq.e ads SDK behind a mostly static facade that shows splash, reward video, native
 * express and banner ads inside one shared RelativeLayout. init must run first because every other
 * method reads the activity, container, app id and reward listener it stores in static fields.
 * Reward video is a three-step cycle: initReawrdAD builds the ad object, loadRewardAd fetches it,
 * and tryToShowRewardAd checks readiness, shows it and reloads. Banner and express ads compete for
 * the same container, so showing either one destroys the current banner and clears the layout
 * before loading. Most SDK calls are posted to the activity's UI thread, so public methods return
 * before the ad work happens.
 */
package com.ads.ylh;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class YlhAds {
// ------------- splash -------------
    private long fetchSplashADTime = 0;
    /**
     * Creates a splash ad for the given position with a null skip view and shows it directly in
     * the shared container. Because it reads mContext, mAppid and mLayout, it only works after
     * init.
     */
    public void loadSplashAd(final String splashPosId) {
        fetchSplashADTime = System.currentTimeMillis();
        SplashAD splashAD = new SplashAD(mContext, null, mAppid, splashPosId, new SplashADListener() {

            @Override
            public void onADDismissed() {
                // Clears the container when the splash ends, so its view does not stay over the
                // app content; the other splash callbacks do nothing.
                mLayout.removeAllViews();

            }

            @Override
            public void onNoAD(AdError adError) {
            }

            @Override
            public void onADPresent() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADTick(long l) {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
            }
        }, 0);
        splashAD.fetchAndShowIn(mLayout);


    }

// ------------- splash END -------------

// ------------- reward AD -------------

    private static RewardVideoAD mRewardVideoAD;
    /**
     * Set to true by the SDK's onADLoad callback and reset to false each time loadRewardAd starts
     * a new fetch, so it describes only the most recent load.
     */
    static boolean mAdLoaded;

    /**
     * Replaces any earlier reward ad object but does not fetch anything; loadRewardAd must follow
     * before isRewardShowEnabled can become true. It needs init to have set mContext and mAppid.
     */
    public static void initReawrdAD(String rewardPosId) {
        mRewardVideoAD = new RewardVideoAD(mContext, mAppid, rewardPosId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                mAdLoaded = true;
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onReward() {
            }

            @Override
            public void onADClick() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onADClose() {
                // Forwards the close event to the listener given to init; a null listener there
                // would make this throw a NullPointerException.
                mListener.onADClose();
            }

            @Override
            public void onError(AdError adError) {
            }
        });
    }

    public interface RewardAdListener {
        public abstract void onADClose();
    }

    // loaded, not shown yet and not about to expire
    public static boolean isRewardShowEnabled() {
        // The short-circuit means the ad object is only queried once a load has finished. The
        // expiry is compared against elapsedRealtime with a 1000 ms margin: with an expiry of
        // 500000 and a current time of 499200, 499200 < 499000 is false, so the ad counts as
        // expired.
        return mAdLoaded && !mRewardVideoAD.hasShown()
            && SystemClock.elapsedRealtime() < (mRewardVideoAD.getExpireTimestamp() - 1000);
    }

    public static void showRewardAd() {
        // Only posts the show call, so the method returns before the ad appears on screen.
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                mRewardVideoAD.showAD();
            }
        });
    }

    public static void loadRewardAd() {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                mRewardVideoAD.loadAD();
                // Clearing the flag in the same runnable as loadAD marks the old ad unusable until
                // onADLoad reports the new one.
                mAdLoaded = false;
            }
        });
    }

    // true if show ad, false if no ad.
    public static boolean tryToShowRewardAd() {
        // Dereferences mRewardVideoAD before any readiness check, so initReawrdAD must have run
        // even when no ad is loaded.
        Log.d(TAG, "eCPM = " + mRewardVideoAD.getECPM() + " , eCPMLevel = " + mRewardVideoAD.getECPMLevel());

        // The readiness check is captured once, so the return value reflects the state at call
        // time, not whether showAD later succeeds.
        boolean enableShow = isRewardShowEnabled();
        if (enableShow) {
            YlhAds.showRewardAd();
        }
        // Reloads whether or not an ad was shown, so the next call may find a fresh ad. Both
        // runnables go onto the UI thread in order, so showAD runs before loadAD starts replacing
        // the ad.
        YlhAds.loadRewardAd();
        return enableShow;
    }

// ------------- reward AD End-------------

// ------------- express AD -------------
    private static NativeExpressAD nativeExpressAD;
    /**
     * Holds the currently displayed express view so the next successful load can destroy it before
     * adding its replacement.
     */
    private static NativeExpressADView nativeExpressADView;

    /**
     * Requests one full-width, auto-height express ad and places it at the top or at the bottom
     * centre of the shared container, depending on top. Video ads are limited to 5 to 60 seconds,
     * and policy input 1 makes getVideoPlayPolicy return 1.
     */
    private static void loadExpressAd(String expressPosID, final boolean top) {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        nativeExpressAD = new NativeExpressAD(mContext, adSize, mAppid, expressPosID, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
            }

            @SuppressLint("LongLogTag")
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // Destroys the previous express view before the list's first ad replaces it, so
                // only one express view is held at a time.
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                mLayout.removeAllViews();
                nativeExpressADView = adList.get(0);
                Log.i(TAG, "onADLoaded, video info: " + getAdInfo(nativeExpressADView));
                // 2: video ad pattern
                if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
                    nativeExpressADView.setMediaListener(new NativeExpressMediaListener() {
                        @Override
                        public void onVideoInit(NativeExpressADView nativeExpressADView) {
                        }

                        @Override
                        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                        }

                        @Override
                        public void onVideoCached(NativeExpressADView nativeExpressADView) {
                            // The parameter shadows the field of the same name, and this branch
                            // runs only when preloading was requested, so with preloading the view
                            // is added here after caching instead of in onADLoaded.
                            if (isPreloadVideo && nativeExpressADView != null) {
                                mLayout.removeAllViews();
                                mLayout.addView(nativeExpressADView);
                                nativeExpressADView.render();
                                // The cast holds because addView on a RelativeLayout gives a view
                                // without parameters that layout's own default LayoutParams.
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nativeExpressADView.getLayoutParams();
                                if (top == true) {
                                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                } else {
                                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                }
                            }
                        }

                        @Override
                        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
                        }

                        @Override
                        public void onVideoStart(NativeExpressADView nativeExpressADView) {
                        }

                        @Override
                        public void onVideoPause(NativeExpressADView nativeExpressADView) {
                        }

                        @Override
                        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                        }

                        @Override
                        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                        }

                        @Override
                        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                        }

                        @Override
                        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                        }
                    });
                    // With preloading, the view is not added yet; onVideoCached adds and renders
                    // it once the video is cached.
                    if (isPreloadVideo) {
                        nativeExpressADView.preloadVideo();
                    }
                } else {
                    // Non-video ads reset the static flag, so the reset also applies to every
                    // later load, not only this one.
                    isPreloadVideo = false;
                }
                // Covers non-video ads and video ads without preloading; the positioning rules
                // match those used in onVideoCached.
                if (!isPreloadVideo) {
                    mLayout.addView(nativeExpressADView);
                    nativeExpressADView.render();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nativeExpressADView.getLayoutParams();
                    if (top == true) {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    } else {
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            }
        });
        nativeExpressAD.setMinVideoDuration(5);
        nativeExpressAD.setMaxVideoDuration(60);
        nativeExpressAD.setVideoPlayPolicy(getVideoPlayPolicy(1, mContext));
        // Requests a single ad, which is why onADLoaded only reads the first element of the list.
        nativeExpressAD.loadAD(1);
    }

    /**
     * Destroys any banner first, because the banner and the express view share the container. It
     * always returns true, even if no ad arrives later.
     */
    public static  boolean showExpressAd(final String expressPosId, final  boolean top) {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                if (mBV != null) {
                    mBV.destroy();
                    mBV = null;
                }
                mLayout.removeAllViews();
                mLayout.setVisibility(View.VISIBLE);
                loadExpressAd(expressPosId, top);
            }
        });
        return  true;
    }

    /**
     * Hides and empties the container; the held express view is destroyed only when the next
     * express load succeeds.
     */
    public void hideExpressAd() {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                mLayout.removeAllViews();
                mLayout.setVisibility(View.GONE);
            }
        });
    }

    // returns 1 for auto play, 2 for manual play, 0 for unknown
    public static int getVideoPlayPolicy(int feedAutoPlayPolicy, Context context) {
        // Input 0 depends on Wi-Fi: with Wi-Fi off it returns 2, and when connected it returns 1.
        // Inputs 1 and 2 pass through unchanged, and any other value gives 0.
        if (feedAutoPlayPolicy == 1) {
            return 1;
        } else if (feedAutoPlayPolicy == 0) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A device with no Wi-Fi network info is treated the same as disconnected Wi-Fi.
            if (wifiInfo == null || !wifiInfo.isConnected()) {
                return 2;
            }
            return 1;
        } else if (feedAutoPlayPolicy == 2) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Builds a one-line summary for logging and returns null when no data is bound; string
     * concatenation then logs it as "null".
     */
    private static String getAdInfo(NativeExpressADView nativeExpressADView) {
        AdData boundData = nativeExpressADView.getBoundData();
        if (boundData == null) {
            return null;
        }
        StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append("title:").append(boundData.getTitle())
                .append(",").append("desc:").append(boundData.getDesc())
                .append(",").append("patternType:").append(boundData.getAdPatternType());
        // Video details are added only for pattern type 2; getVideoInfo returns null when the ad
        // has no video player property.
        if (boundData.getAdPatternType() == 2) {
            infoBuilder.append(", video info: ").append(getVideoInfo(boundData.getProperty(AdData.VideoPlayer.class)));
        }
        Log.d(TAG, "eCPM = " + boundData.getECPM() + " , eCPMLevel = " + boundData.getECPMLevel() + " , videoDuration = " + boundData.getVideoDuration());

        return infoBuilder.toString();
    }

    private static String getVideoInfo(AdData.VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            return "{state:" + videoPlayer.getVideoState() + ",duration:" + videoPlayer.getDuration() + ",position:" + videoPlayer.getCurrentPosition() + "}";
        }
        return null;
    }

// ------------- express AD END -------------


// ------------- banner -------------
    private static UnifiedBannerView mBV;

    /**
     * Creates the banner and attaches it to the container without loading it. showBanner clears
     * the layout first and calls loadAD after positioning, so a direct call stacks the banner on
     * top of whatever is already shown.
     */
    public static void initBanner(String bannerPosId) {
        mBV = new UnifiedBannerView(mContext, mAppid, bannerPosId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.d(TAG,"BANNER onNoAD ");
            }

            @Override
            public void onADReceive() {
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {
            }
        });
        mLayout.addView(mBV);
    }

    public static  boolean showBanner(final String bannerPosId, final  boolean top) {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                if (mBV != null) {
                    mBV.destroy();
                    mBV = null;
                }
                mLayout.removeAllViews();
                mLayout.setVisibility(View.VISIBLE);
                initBanner(bannerPosId);

                // The layout parameters exist here because initBanner has already added the banner
                // to the RelativeLayout.
                RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) mBV.getLayoutParams();
                if (top == true) {
                    adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                } else {
                    adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                // Loading happens after the alignment rule is set, so the banner appears at the
                // requested edge.
                mBV.loadAD();
            }
        });

        return  true;
    }

    /**
     * Destroys and drops the banner so a later showBanner starts fresh, then hides the container.
     */
    public void hideBanner() {
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                if (mBV != null) {
                    mBV.destroy();
                    mBV = null;
                }
                mLayout.removeAllViews();
                mLayout.setVisibility(View.GONE);
            }
        });
    }

// ------------- banner END -------------
    private static RelativeLayout mLayout;
    /**
     * Tag used by every log call in this class.
     */
    private static final String TAG = "GDTSDK";
    private static Activity mContext;
    private  static String mAppid;
    private static RewardAdListener mListener;
    /**
     * Decides whether video express ads are preloaded before display. It is static, and onADLoaded
     * clears it when the ad is not a video.
     */
    private static boolean isPreloadVideo = false;

    /**
     * Must be called before any ad method. The values are stored in static fields, so a second
     * call replaces them for all later ads.
     */
    public static void init(RewardAdListener listener, Activity c, RelativeLayout layout, String appid) {
        mAppid = appid;
        mListener = listener;
        mContext = c;
        mLayout = layout;
        // 如果目标应用的 SDK 版本大于等于 23，需要在这里添加动态权限申请的代码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        // Only READ_PHONE_STATE and ACCESS_FINE_LOCATION are checked, and any that are not granted
        // are collected for one combined request.
        if (!(mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (lackedPermission.size() != 0) {
            // 请求所缺少的权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // The request is asynchronous: init returns at once, and the results arrive in the
            // activity's onRequestPermissionsResult with request code 1024.
            mContext.requestPermissions(requestPermissions, 1024);
        }
    }
}
