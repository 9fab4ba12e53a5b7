// Stand-in for the Honeywell Data Collection SDK (com.honeywell.aidc), a device SDK no registry
// serves.
package com.honeywell.aidc;

import java.util.Map;

/**
 * Declares the reader's listener and control methods without bodies;
 * AidcManager.createBarcodeReader in these stubs returns null, so no reader exists.
 */
public abstract class BarcodeReader {
    public interface BarcodeListener {
        void onBarcodeEvent(BarcodeReadEvent event);
        void onFailureEvent(BarcodeFailureEvent event);
    }

    public interface TriggerListener {
        void onTriggerEvent(TriggerStateChangeEvent event);
    }

    public abstract void addBarcodeListener(BarcodeListener listener);
    public abstract void removeBarcodeListener(BarcodeListener listener);
    public abstract void addTriggerListener(TriggerListener listener);
    public abstract void claim();
    public abstract void release();
    public abstract void close();
    public abstract void aim(boolean on);
    public abstract void light(boolean on);
    public abstract void decode(boolean on);
    public abstract void setProperty(String key, boolean value);
    public abstract void setProperty(String key, String value);
    public abstract void setProperty(String key, int value);
    public abstract Map<String, Object> getAllProperties();
}
