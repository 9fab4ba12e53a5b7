// Stand-in for the Newland UHF API (com.nlscan.android.uhf), a device SDK no registry serves.
package com.nlscan.android.uhf;

public class UHFReader {
    public static String bytes_Hexstr(byte[] bytes) {
        if (bytes == null) return null;
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) builder.append(String.format("%02X", b));
        return builder.toString();
    }
}
