/*
 * Forwards analytics calls to FlurryAgent through a lazily created singleton, and adds only the
 * conversion of parallel key and value arrays into a parameter map. init starts a Flurry session
 * for the plugin's activity with the given API key, and stop ends it for that activity. The
 * array-taking logEvent and endTimedEvent overloads call arraysToMap. When it returns null they
 * fall back to the form without parameters, so mismatched arrays still record the event.
 */
package com.valtalor.ase;

import android.location.Criteria;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Flurry Plugin
 *
 * manages flurry
 */
public class ASE_Flurry extends ASE_PluginBase {

    static final String TAG = "_Flurry";

    private static ASE_Flurry pInstance;

    // .........................................................................
    public static ASE_Flurry Instance (){
        // The first call creates the instance; every later call returns the same one.
        if (pInstance==null) pInstance = new ASE_Flurry();
        return pInstance;
    }

    // .........................................................................
    public void init (String apiKey){
        // Both init and stop pass GetActivity(), so they refer to whichever activity is current
        // when each is called.
        FlurryAgent.onStartSession(GetActivity(), apiKey);
    }

    // .........................................................................
    public void stop (){
        FlurryAgent.onEndSession(GetActivity());
    }

    // .........................................................................
    public void setVersionName (String version){
        FlurryAgent.setVersionName(version);
    }

    // .........................................................................
    public int getAgentVersion (){
        return FlurryAgent.getAgentVersion();
    }

    // .........................................................................
    public void setReportLocation (boolean reportLocation){
        FlurryAgent.setReportLocation(reportLocation);
    }

    // .........................................................................
    public void setLogEnabled (boolean enable){
        FlurryAgent.setLogEnabled(enable);
    }

    // .........................................................................
    public void setLogLevel (int level){
        FlurryAgent.setLogLevel(level);
    }

    // .........................................................................
    public void setContinueSessionMillis (long milliseconds){
        FlurryAgent.setContinueSessionMillis(milliseconds);
    }

    // .........................................................................
    public void setLogEvents (boolean logEvents){
        FlurryAgent.setLogEvents(logEvents);
    }

    // .........................................................................
    public void setUseHttps (boolean useHttps){
        FlurryAgent.setUseHttps(useHttps);
    }

    // .........................................................................
    public void setCaptureUncaughtExceptions (boolean enabled){
        FlurryAgent.setCaptureUncaughtExceptions(enabled);
    }

    // .........................................................................
    public void logEvent (String eventName){
        FlurryAgent.logEvent(eventName);
    }

    // .........................................................................
    public void logEvent (String eventName, String[] sKeys, String[] sValues){
        Map<String,String> parameters = arraysToMap(sKeys,sValues);
        // Null keys or values, or arrays of different lengths, give a null map, and the event is
        // logged without parameters.
        if (parameters == null) logEvent(eventName);
        else logEvent(eventName, parameters);
    }

    // .........................................................................
    public void logEvent (String eventName, Map<String,String> parameters){
        // The map is handed to FlurryAgent as given, with no check here.
        FlurryAgent.logEvent(eventName, parameters);
    }

    // .........................................................................
    public void logEvent (String eventName, boolean timed){
        FlurryAgent.logEvent(eventName,timed);
    }

    // .........................................................................
    public void logEvent (String eventName, String[] sKeys, String[] sValues, boolean timed){
        Map<String,String> parameters = arraysToMap(sKeys,sValues);
        // Same fallback as the untimed overload, with the timed flag kept on both branches.
        if (parameters == null) logEvent(eventName,timed);
        else logEvent(eventName, parameters, timed);
    }

    // .........................................................................
    public void logEvent (String eventName, Map<String,String> parameters, boolean timed){
        FlurryAgent.logEvent(eventName, parameters, timed);
    }

    // .........................................................................
    public void endTimedEvent (String eventName){
        FlurryAgent.endTimedEvent(eventName);
    }

    // .........................................................................
    public void endTimedEvent (String eventName, String[] sKeys, String[] sValues){
        Map<String,String> parameters = arraysToMap(sKeys,sValues);
        // Calls FlurryAgent directly on both branches; a null map ends the timed event without
        // parameters.
        if (parameters == null) FlurryAgent.endTimedEvent(eventName);
        else FlurryAgent.endTimedEvent(eventName, parameters);
    }

    // .........................................................................
    public void endTimedEvent (String eventName, Map<String,String> parameters){
        FlurryAgent.endTimedEvent(eventName, parameters);
    }

    // .........................................................................
    public void onError (String errorId, String message, Throwable exception){
        FlurryAgent.onError(errorId,message,exception);
    }

    // .........................................................................
    public void onPageView (){
        FlurryAgent.onPageView();
    }

    // .........................................................................
    public void setLocationCriteria (Criteria criteria){
        FlurryAgent.setLocationCriteria(criteria);
    }

    // .........................................................................
    public void setAge (int age){
        FlurryAgent.setAge(age);
    }

    // .........................................................................
    public void setGender (byte gender){
        FlurryAgent.setGender(gender);
    }

    // .........................................................................
    public void setUserId (String userId){
        FlurryAgent.setUserId(userId);
    }

    // .........................................................................
    Map<String,String> arraysToMap (String[] sKeys, String[] sValues){
        // A map is built only when both arrays are non-null and equally long; for keys level and
        // mode with values 3 and hard, the result is {level=3, mode=hard}. Otherwise null is
        // returned rather than an empty map, and the callers test for it.
        Map<String,String> parameters = null;
        if (sKeys != null && sValues != null && sKeys.length == sValues.length) {
            parameters = new HashMap <String, String> ();
            // A repeated key keeps its last value, and two empty arrays give an empty map rather
            // than null.
            for (int i=0, l=sKeys.length; i<l; i++) parameters.put(sKeys[i],sValues[i]);
        }
        return parameters;
    }

}
