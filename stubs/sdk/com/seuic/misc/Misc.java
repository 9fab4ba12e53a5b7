// Stand-in for the Seuic (Mertech) device-info SDK class com.seuic.misc.Misc, which no registry
// serves. It is a device: no device is here, so there is no serial number.
package com.seuic.misc;

public class Misc {
    public String getSn() {
        return null;
    }
}
