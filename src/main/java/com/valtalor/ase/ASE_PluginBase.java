/*
 * Holds the activity and the event callback that every plugin subclass uses. SetActivity and
 * SetCallback must both run before a plugin makes any request.
 */
package com.valtalor.ase;

import android.app.Activity;

/**
 * Plugin Base
 *
 * keeps the activity a plugin works on and the callback that takes its events
 */
public abstract class ASE_PluginBase {

    private Activity pActivity;
    private ASE_Callback pCallback;

    // .........................................................................
    public void SetActivity (Activity activity){
        pActivity = activity;
    }

    // .........................................................................
    public Activity GetActivity (){
        return pActivity;
    }

    // .........................................................................
    public void SetCallback (ASE_Callback callback){
        pCallback = callback;
    }

    // .........................................................................
    public void SendMessage (int event, String message){
        // Passes the code and message on unchanged; with no callback set, this call throws
        // NullPointerException.
        pCallback.SendMessage(event, message);
    }
}
