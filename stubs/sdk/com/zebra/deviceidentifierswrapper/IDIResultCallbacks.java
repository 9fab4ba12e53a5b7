// Stand-in for the Zebra device identifiers wrapper (com.zebra.deviceidentifierswrapper), which
// no registry here serves.
package com.zebra.deviceidentifierswrapper;

public interface IDIResultCallbacks {
    void onSuccess(String message);
    void onError(String message);
    void onDebugStatus(String message);
}
