package com.valtalor.ase;

/**
 * Receives a plugin's events: the event code (the index of the plugin's event enum) and its
 * message.
 */
public interface ASE_Callback {
    /**
     * Plugins call this straight from their SDK callbacks, without switching threads.
     */
    void SendMessage (int event, String message);
}
