// Stand-in for the Kozen/Mertech S5 POS accessory API (com.pos.sdk.accessory), a device SDK no
// registry serves. No device is found: versions are null.
package com.pos.sdk.accessory;

public class POIGeneralAPI {
    private static final POIGeneralAPI DEFAULT = new POIGeneralAPI();
    public static POIGeneralAPI getDefault() { return DEFAULT; }
    public String getVersion(int type) { return null; }
}
