// Stand-in for the SEUIC scanner SDK (com.seuic.scanner), a device SDK no registry serves.
package com.seuic.scanner;

public interface DecodeInfoCallBack {
    void onDecodeComplete(DecodeInfo info);
}
