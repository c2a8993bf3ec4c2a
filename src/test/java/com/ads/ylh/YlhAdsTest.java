/*
 * Drives YlhAds on a Robolectric activity against the ad SDK stubs, checking that its static entry
 * points put ads into and take them out of the shared RelativeLayout, request missing runtime
 * permissions, and pass reward closes to the listener given to init. Every stub callback is posted
 * to the main Looper, so a test calls idle() after a load or show before it asserts. idleFor moves
 * the paused clock forward to test reward expiry. setUp resets mAdLoaded and calls init again,
 * since that field is static and would otherwise carry over between tests.
 */
package com.ads.ylh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class YlhAdsTest {
    private Activity activity;
    private RelativeLayout layout;
    /**
     * Counts calls of the close listener handed to init; the reward tests expect exactly one after
     * a shown ad closes, and none when nothing was shown.
     */
    private int closes;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        YlhAds.mAdLoaded = false;
        YlhAds.init(() -> closes++, activity, layout, "app");
    }

    /**
     * Runs every callback the stubs have posted to the main Looper; until it does, none of their
     * onADLoaded, onADClose or onNoAD calls has happened.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads one placement rule of the layout's first child, so the layout must hold a child with
     * RelativeLayout params. getRule gives RelativeLayout.TRUE (-1) when the verb is set and 0
     * when it is not.
     */
    private int rule(int verb) {
        return ((RelativeLayout.LayoutParams) layout.getChildAt(0).getLayoutParams()).getRule(verb);
    }

    /**
     * setUp's init runs with neither permission granted, so both come in one request, in this
     * order.
     */
    @Test
    public void initRequestsMissingPermissionsWithCode1024() {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);
    }

    /**
     * With one permission granted, calling init again asks only for the other. With both granted
     * on a fresh activity, no request is made and the last request stays null.
     */
    @Test
    public void initAsksOnlyForPermissionsNotGranted() {
        shadowOf(activity).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        YlhAds.init(() -> closes++, activity, layout, "app");
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(granted).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        YlhAds.init(() -> closes++, granted, layout, "app");
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    /**
     * The splash stub fills the layout with one child whose click only posts onADDismissed. A
     * second idle is therefore needed before YlhAds takes the splash away.
     */
    @Test
    public void splashShowsInLayoutUntilDismissed() {
        new YlhAds().loadSplashAd("splash");
        idle();
        assertEquals(1, layout.getChildCount());

        layout.getChildAt(0).performClick();
        idle();
        assertEquals(0, layout.getChildCount());
    }

    /**
     * The reward stub posts its load callbacks, then posts the whole show-to-close sequence, so
     * closes reaches 1 only after the second idle.
     */
    @Test
    public void rewardLoadsShowsAndItsCloseReachesListener() {
        YlhAds.initReawrdAD("reward");
        YlhAds.loadRewardAd();
        idle();
        assertTrue(YlhAds.isRewardShowEnabled());

        assertTrue(YlhAds.tryToShowRewardAd());
        idle();
        assertEquals(1, closes);
    }

    /**
     * Showing with nothing loaded returns false, yet isRewardShowEnabled is true after idle, so
     * the failed show has started a load; closes stays 0 because nothing was shown.
     */
    @Test
    public void tryToShowRewardBeforeLoadReturnsFalseButQueuesLoad() {
        YlhAds.initReawrdAD("reward");
        assertFalse(YlhAds.tryToShowRewardAd());
        idle();
        assertEquals(0, closes);
        assertTrue(YlhAds.isRewardShowEnabled());
    }

    @Test
    public void rewardShowDisabledOnceShownOrNearExpiry() {
        YlhAds.initReawrdAD("reward");
        YlhAds.loadRewardAd();
        idle();
        // The stub sets its shown flag synchronously, so showing is disabled before any idle.
        YlhAds.showRewardAd();
        assertFalse(YlhAds.isRewardShowEnabled());

        YlhAds.loadRewardAd();
        idle();
        // The stub's expiry is 30 minutes after its load callback runs. After 30 min minus 1001
        // ms, 1001 ms are left and showing is enabled. One more ms leaves 1000 ms and it is
        // disabled, so more than 1000 ms must remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30).minusMillis(1001));
        assertTrue(YlhAds.isRewardShowEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(YlhAds.isRewardShowEnabled());
    }

    @Test
    public void expressAdAtTopUntilHidden() {
        // An empty banner id would log "BANNER onNoAD" after idle, as the empty-id banner test
        // shows. Since no BANNER log appears, showing the express ad must drop the banner's
        // pending callback.
        YlhAds.showBanner("", true);
        YlhAds.showExpressAd("express", true);
        idle();
        assertTrue(ShadowLog.getLogsForTag("GDTSDK").stream().noneMatch(log -> log.msg.startsWith("BANNER")));
        assertEquals(1, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof NativeExpressADView);
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(View.VISIBLE, layout.getVisibility());

        // hideExpressAd works without idle: the child goes and the layout turns GONE at once.
        new YlhAds().hideExpressAd();
        assertEquals(0, layout.getChildCount());
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void expressAdAtBottomIsCentred() {
        // Unlike the banner, a bottom express ad is also centred horizontally.
        YlhAds.showExpressAd("express", false);
        idle();
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.CENTER_HORIZONTAL));
    }

    @Test
    public void bannerAtTopUntilHidden() {
        YlhAds.showBanner("banner", true);
        idle();
        assertEquals(1, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof UnifiedBannerView);
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.ALIGN_PARENT_TOP));

        new YlhAds().hideBanner();
        assertEquals(0, layout.getChildCount());
        assertEquals(View.GONE, layout.getVisibility());
    }

    /**
     * After two showBanner calls the layout holds one child. Its top rule is 0, so the second
     * banner gets fresh params and does not reuse the first's.
     */
    @Test
    public void secondBannerReplacesFirstAndBottomIsNotCentred() {
        YlhAds.showBanner("banner", true);
        YlhAds.showBanner("banner", false);
        idle();
        assertEquals(1, layout.getChildCount());
        assertEquals(RelativeLayout.TRUE, rule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(0, rule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(0, rule(RelativeLayout.CENTER_HORIZONTAL));
    }

    @Test
    public void bannerWithEmptyPosIdEndsInNoAD() {
        YlhAds.showBanner("", true);
        idle();
        assertTrue(ShadowLog.getLogsForTag("GDTSDK").stream().anyMatch(log -> log.msg.startsWith("BANNER onNoAD")));
    }

    @Test
    public void videoPlayPolicyKeepsOneAndTwoAndRejectsOthers() {
        // Policies 1 and 2 pass through; 3 maps to 0.
        assertEquals(1, YlhAds.getVideoPlayPolicy(1, activity));
        assertEquals(2, YlhAds.getVideoPlayPolicy(2, activity));
        assertEquals(0, YlhAds.getVideoPlayPolicy(3, activity));
    }

    /**
     * Policy 0 depends on Wi-Fi. A connected Wi-Fi network gives 1, while a disconnected one or no
     * Wi-Fi info at all gives 2.
     */
    @Test
    public void videoPlayPolicyZeroAutoPlaysOnConnectedWifiOnly() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, YlhAds.getVideoPlayPolicy(0, activity));

        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(2, YlhAds.getVideoPlayPolicy(0, activity));

        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertEquals(2, YlhAds.getVideoPlayPolicy(0, activity));
    }
}
