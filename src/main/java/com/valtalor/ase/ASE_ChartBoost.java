/*
 * Drives the Chartboost SDK's shared instance and acts as its delegate, one instance shared
 * through Instance(). init must run first: on the UI thread it hands the SDK the activity, the app
 * id and signature, and this object as delegate. The show, cache and more apps calls then post SDK
 * calls to the UI thread. The SDK asks the should methods, which answer from rules stored by
 * setInterstitialRules and setMoreAppsRules. Its did callbacks are forwarded through the base
 * callback as ChartBoostEvent codes.
 */
package com.valtalor.ase;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * ChartBoost Plugin
 *
 * manages interstitials and the more apps page, with rules telling the SDK where it may request
 * and show them
 */
public class ASE_ChartBoost extends ASE_PluginBase implements ChartboostDelegate {

    static final String TAG = "_ChartBoost";

    /**
     * Every caller shares this instance, so rules set by one caller apply to all.
     */
    private static ASE_ChartBoost pInstance;

    /**
     * Per location: { may request, may display }. A location without rules allows both.
     */
    private Map<String, boolean[]> pInterstitialRules = new HashMap<String, boolean[]>();
    /**
     * Both flags start true, so the more apps page may be requested and shown until
     * setMoreAppsRules changes them.
     */
    private boolean bMoreAppsRequest = true;
    private boolean bMoreAppsDisplay = true;

    // .........................................................................
    public static ASE_ChartBoost Instance (){
        if (pInstance==null) pInstance = new ASE_ChartBoost();
        return pInstance;
    }

    // .........................................................................
    public void init (final String appId, final String signature){
        GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ASE_ChartBoost.this is passed as the delegate, so the rule and event methods
                // below take part once the SDK is set up.
                Chartboost.sharedChartboost().onCreate(GetActivity(), appId, signature,
                    ASE_ChartBoost.this);
            }
        });
    }

    // .........................................................................
    public void showInterstitial (final String location){
        GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The delegate methods below answer for this same location string, so rules must
                // be stored under the exact name used here.
                Chartboost.sharedChartboost().showInterstitial(location);
            }
        });
    }

    // .........................................................................
    public void cacheInterstitial (final String location){
        GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The outcome comes back as didCacheInterstitial or didFailToLoadInterstitial,
                // each with this location.
                Chartboost.sharedChartboost().cacheInterstitial(location);
            }
        });
    }

    // .........................................................................
    public void setInterstitialRules (String location, boolean request, boolean display){
        // Stored at once on the calling thread, not the UI thread; a later call for the same
        // location replaces the earlier pair. Example: setInterstitialRules("menu", false, true)
        // makes shouldRequestInterstitial("menu") false and shouldDisplayInterstitial("menu")
        // true.
        pInterstitialRules.put(location, new boolean[] { request, display });
    }

    // .........................................................................
    public void showMoreApps (){
        GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Chartboost.sharedChartboost().showMoreApps();
            }
        });
    }

    // .........................................................................
    public void setMoreAppsRules (boolean request, boolean display){
        bMoreAppsRequest = request;
        bMoreAppsDisplay = display;
    }

    // .........................................................................
    // ChartboostDelegate
    @Override
    public boolean shouldRequestInterstitial (String location){
        boolean[] rules = pInterstitialRules.get(location);
        // rules[0] is the request flag; a location never given rules has no entry, so get returns
        // null and the answer is true.
        return rules == null || rules[0];
    }

    @Override
    public boolean shouldDisplayInterstitial (String location){
        boolean[] rules = pInterstitialRules.get(location);
        // rules[1] is the display flag, with the same default of true for a location without
        // rules.
        return rules == null || rules[1];
    }

    @Override
    public void didCacheInterstitial (String location){
        // Interstitial events carry the location as the message, so one receiver can tell
        // locations apart.
        SendMessage(ChartBoostEvent.CBEVENT_INTERSTITIAL_DID_CACHE.index(), location);
    }

    @Override
    public void didFailToLoadInterstitial (String location){
        SendMessage(ChartBoostEvent.CBEVENT_INTERSTITIAL_DID_FAIL.index(), location);
    }

    @Override
    public void didShowInterstitial (String location){
        SendMessage(ChartBoostEvent.CBEVENT_INTERSTITIAL_DID_SHOW.index(), location);
    }

    @Override
    public void didDismissInterstitial (String location){
        SendMessage(ChartBoostEvent.CBEVENT_INTERSTITIAL_DID_DISMISS.index(), location);
    }

    @Override
    public boolean shouldRequestMoreApps (){
        return bMoreAppsRequest;
    }

    @Override
    public boolean shouldDisplayMoreApps (){
        return bMoreAppsDisplay;
    }

    @Override
    public void didFailToLoadMoreApps (){
        // The more apps page has no location, so its events send an empty message.
        SendMessage(ChartBoostEvent.CBEVENT_MOREAPPS_DID_FAIL.index(), "");
    }

    @Override
    public void didShowMoreApps (){
        SendMessage(ChartBoostEvent.CBEVENT_MOREAPPS_DID_SHOW.index(), "");
    }

    @Override
    public void didDismissMoreApps (){
        SendMessage(ChartBoostEvent.CBEVENT_MOREAPPS_DID_DISMISS.index(), "");
    }

    /**
     * The index values are the event codes passed to SendMessage; interstitial events carry the
     * location, more apps events an empty message.
     */
    public enum ChartBoostEvent {
        /**
         * Codes 0 to 3 are interstitial events and 4 to 6 more apps events; the receiver acts on
         * these numbers.
         */
        CBEVENT_INTERSTITIAL_DID_CACHE(0),
        CBEVENT_INTERSTITIAL_DID_FAIL(1),
        CBEVENT_INTERSTITIAL_DID_SHOW(2),
        CBEVENT_INTERSTITIAL_DID_DISMISS(3),
        CBEVENT_MOREAPPS_DID_FAIL(4),
        CBEVENT_MOREAPPS_DID_SHOW(5),
        CBEVENT_MOREAPPS_DID_DISMISS(6);

        private final int index;
        ChartBoostEvent (int index) {
            this.index = index;
        }
        public int index() {
            return index;
        }
    }
}
