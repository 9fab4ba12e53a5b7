// Stand-in for the Mindeo scanner decode callback (com.hyatta.scanner), a device SDK no registry
// serves.
package com.hyatta.scanner;

import android.os.Bundle;

public interface IDecodeCallback {
    void onDecodeComplete(Bundle bundle);

    abstract class Stub implements IDecodeCallback {
        public Stub() {}
    }
}
