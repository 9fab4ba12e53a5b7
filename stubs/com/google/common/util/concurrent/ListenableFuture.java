// Stand-in for Guava's ListenableFuture (com.google.common.util.concurrent). The app's classpath
// carries only the empty "listenablefuture:9999.0" marker artifact, and CameraX (itself a
// stand-in here) returns this type.
package com.google.common.util.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture<V> extends Future<V> {
    void addListener(Runnable listener, Executor executor);
}
