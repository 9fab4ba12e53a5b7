// Stand-in for the Newland UHF API (com.nlscan.android.uhf), a device SDK no registry serves. The UHF module is
// a device: this one powers on and keeps its antenna power; the tags it reads come as the UHF service's result
// broadcast (nlscan.intent.action.uhf.ACTION_RESULT, TagInfo parcelables), sent by whoever stands for the module
// (the start runner's `rfid` step, a test).
package com.nlscan.android.uhf;

import java.util.HashMap;
import java.util.Map;

public abstract class UHFManager {
    private static UHFManager instance;

    public static synchronized UHFManager getInstance() {
        if (instance == null) instance = new UHFManager() {
            private final Map<String, Object> params = new HashMap<>();
            { params.put("RF_ANTPOWER", "[{\"antid\":1,\"readPower\":3000,\"writePower\":3000}]"); }
            @Override public void setPromptSoundEnable(boolean enable) {}
            @Override public void powerOn() {}
            @Override public void powerOff() {}
            @Override public void startTagInventory() {}
            @Override public void stopTagInventory() {}
            @Override public Map<String, Object> getAllParams() { return params; }
            @Override public void setParam(String key, String paramName, String value) { params.put(key, value); }
        };
        return instance;
    }

    public abstract void setPromptSoundEnable(boolean enable);
    public abstract void powerOn();
    public abstract void powerOff();
    public abstract void startTagInventory();
    public abstract void stopTagInventory();
    public abstract Map<String, Object> getAllParams();
    public abstract void setParam(String key, String paramName, String value);
}
