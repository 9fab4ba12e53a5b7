// Stand-in for the Newland UHF API (com.nlscan.android.uhf), a device SDK no registry serves.
// No UHF module is found: getInstance returns null.
package com.nlscan.android.uhf;

import java.util.Map;

public abstract class UHFManager {
    public static UHFManager getInstance() { return null; }

    public abstract void setPromptSoundEnable(boolean enable);
    public abstract void powerOn();
    public abstract void powerOff();
    public abstract void startTagInventory();
    public abstract void stopTagInventory();
    public abstract Map<String, Object> getAllParams();
    public abstract void setParam(String key, String paramName, String value);
}
