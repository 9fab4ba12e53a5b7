// Stand-in for the Datalogic decode API (com.datalogic.decode), which no registry here serves.
package com.datalogic.decode;

public interface DecodeResult {
    String getText();
}
