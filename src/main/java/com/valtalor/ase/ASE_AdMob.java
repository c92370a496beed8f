/*
 * Shows at most one AdMob banner and keeps one interstitial, reporting their SDK events through
 * the base class callback as AdMobEvent codes. Every public call shares a single instance from
 * Instance(). Call init before any ad request, because each request reads the default unit id and
 * the testing flag again. The activity must also be set first: banner and interstitial work is
 * posted to the activity's UI thread. There the ad is built, given a listener that maps loaded,
 * failed and closed to event codes, and loaded.
 */
package com.valtalor.ase;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob Plugin
 *
 * manages one banner and one interstitial
 */
public class ASE_AdMob extends ASE_PluginBase {

    static final String TAG = "_AdMob";

    /**
     * Created on the first Instance() call; later calls return the same object, so banner and
     * interstitial state is shared by every caller.
     */
    private static ASE_AdMob pInstance;

    /**
     * Used as the ad unit id when a call gives none.
     */
    private String sPublisherId;
    /**
     * When true, buildRequest marks the emulator as a test device on every request.
     */
    private boolean bIsTesting;

    /**
     * The banner now attached to the activity's content, or null when there is none; it is only
     * changed on the UI thread.
     */
    private AdView pBanner;
    /**
     * The last requested interstitial; each requestInterstital replaces this reference with a new
     * ad.
     */
    private InterstitialAd pInterstitial;

    // .........................................................................
    public static ASE_AdMob Instance (){
        if (pInstance==null) pInstance = new ASE_AdMob();
        return pInstance;
    }

    // .........................................................................
    public void init (String publisherId, boolean isTesting){
        // Both values are read at each later request, so calling init again changes only ads
        // requested afterwards.
        sPublisherId = publisherId;
        bIsTesting = isTesting;
    }

    // .........................................................................
    private String unitId (String unitId){
        // An empty or null id falls back to the default: unitId(null) and unitId("") return
        // sPublisherId, while unitId("abc") returns "abc".
        return (unitId == null || unitId.length() == 0) ? sPublisherId : unitId;
    }

    // .........................................................................
    private AdRequest buildRequest (){
        AdRequest.Builder builder = new AdRequest.Builder();
        // Only the emulator is registered as a test device; no physical device id is added.
        if (bIsTesting) builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        return builder.build();
    }

    // .........................................................................
    private AdListener listener (final String unitId, final AdMobEvent loaded, final AdMobEvent failed,
                                 final AdMobEvent closed){
        // Loaded and closed events carry the ad unit id, failed events the SDK's error code.
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                // The resolved unit id is sent, so the receiver can tell which unit loaded even
                // when the default was used.
                SendMessage(loaded.index(), unitId);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The SDK's integer code is sent as decimal text: code 3 becomes the message "3".
                SendMessage(failed.index(), String.valueOf(errorCode));
            }
            @Override
            public void onAdClosed() {
                SendMessage(closed.index(), unitId);
            }
        };
    }

    // .........................................................................
    public void createBanner (final String unitId, final AdMobBannerType type, final boolean onBottom){
        GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only one banner at a time: a new one replaces the old one.
                destroyBannerView();
                // Resolved once, so the ad and its listener's messages use the same id.
                final String sUnitId = unitId(unitId);
                pBanner = new AdView(GetActivity());
                pBanner.setAdSize(type.size);
                pBanner.setAdUnitId(sUnitId);
                pBanner.setAdListener(listener(sUnitId, AdMobEvent.ADMOBEVENT_BANNER_LOADED,
                    AdMobEvent.ADMOBEVENT_BANNER_FAILED, AdMobEvent.ADMOBEVENT_BANNER_CLOSED));
                // The banner is laid over the activity's content at its own size: onBottom true
                // gives CENTER_HORIZONTAL|BOTTOM, false gives CENTER_HORIZONTAL|TOP.
                GetActivity().addContentView(pBanner, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL | (onBottom ? Gravity.BOTTOM : Gravity.TOP)));
                // Loaded only after it is attached; the outcome comes back through the listener as
                // BANNER_LOADED or BANNER_FAILED.
                pBanner.loadAd(buildRequest());
            }
        });
    }

    // .........................................................................
    private void destroyBannerView (){
        // Returns at once when there is no banner, so destroyBanner and createBanner may be called
        // in any order.
        if (pBanner == null) return;
        ((ViewGroup) pBanner.getParent()).removeView(pBanner);
        // The view is detached from its parent before it is destroyed, and the field is cleared so
        // a later create starts from nothing.
        pBanner.destroy();
        pBanner = null;
    }

    // .........................................................................
    public void destroyBanner (){
        // Views may only be removed on the UI thread, so removal is posted there.
        GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyBannerView();
            }
        });
    }

    // .........................................................................
    public void requestInterstital (final String unitId){
        GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String sUnitId = unitId(unitId);
                pInterstitial = new InterstitialAd(GetActivity());
                pInterstitial.setAdUnitId(sUnitId);
                pInterstitial.setAdListener(listener(sUnitId, AdMobEvent.ADMOBEVENT_INTERSTITIAL_LOADED,
                    AdMobEvent.ADMOBEVENT_INTERSTITIAL_FAILED, AdMobEvent.ADMOBEVENT_INTERSTITIAL_CLOSED));
                pInterstitial.loadAd(buildRequest());
            }
        });
    }

    // .........................................................................
    public boolean isInterstitalReady (){
        // Not posted to the UI thread: it reads the field on the calling thread and is false
        // before any request and until the SDK reports the ad as loaded.
        return pInterstitial != null && pInterstitial.isLoaded();
    }

    // .........................................................................
    public void showInterstital (){
        GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An interstitial is shown once; the next one needs a new request.
                if (isInterstitalReady()) pInterstitial.show();
            }
        });
    }

    /**
     * The banner sizes; AseWrap matches their names ignoring case.
     */
    public enum AdMobBannerType {
        BANNER(AdSize.BANNER),
        FULL_BANNER(AdSize.FULL_BANNER),
        LARGE_BANNER(AdSize.LARGE_BANNER),
        LEADERBOARD(AdSize.LEADERBOARD),
        MEDIUM_RECTANGLE(AdSize.MEDIUM_RECTANGLE),
        WIDE_SKYSCRAPER(AdSize.WIDE_SKYSCRAPER),
        SMART_BANNER(AdSize.SMART_BANNER);

        /**
         * The SDK size that createBanner passes to setAdSize.
         */
        private final AdSize size;
        AdMobBannerType (AdSize size) {
            this.size = size;
        }
    }

    /**
     * The index values are the event codes passed to SendMessage.
     */
    public enum AdMobEvent {
        /**
         * Codes 0 to 2 are banner events and 3 to 5 interstitial events; the receiver acts on
         * these numbers, so changing them changes its meaning.
         */
        ADMOBEVENT_BANNER_LOADED(0),
        ADMOBEVENT_BANNER_FAILED(1),
        ADMOBEVENT_BANNER_CLOSED(2),
        ADMOBEVENT_INTERSTITIAL_LOADED(3),
        ADMOBEVENT_INTERSTITIAL_FAILED(4),
        ADMOBEVENT_INTERSTITIAL_CLOSED(5);

        private final int index;
        AdMobEvent (int index) {
            this.index = index;
        }
        public int index() {
            return index;
        }
    }
}
