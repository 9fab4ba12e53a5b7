/*
 * Installs a back listener into the shared AppBackPressedManager whenever the lifecycle emits the
 * chosen event, and restores the saved listener when the effect is disposed. The listener's
 * onBackPressed calls the newest onBack, while doBack forwards to the activity's
 * OnBackPressedDispatcher. Nested handlers stack: each one keeps whatever was installed when its
 * effect started. The top-level doBack asks the manager's current listener to go back.
 */
@file:JvmName("AppBackListenerKt")

package com.galnodex.datamobilex.ui.base.component

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.galnodex.datamobilex.theme.LocalAppBackPressedManager

@Composable
fun AppBackHandler(
    event: Lifecycle.Event = Lifecycle.Event.ON_RESUME,
    onBack: () -> Boolean,
) {
    val inDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    val lifecycleOwner = LocalLifecycleOwner.current
    val manager: AppBackPressedManager = LocalAppBackPressedManager.current
    val currentOnBack by rememberUpdatedState(onBack)

    DisposableEffect(lifecycleOwner) {
        val previous = manager.listener  // the enclosing screen's (a document's step screen inside DocScreen); back to it on dispose
        val observer = LifecycleEventObserver { _, e ->
            if (e == event) {
                manager.listener = object : AppBackListener {
                    // Calls the onBack of the latest composition, so a handler that reads state
                    // sees its current values.
                    override fun onBackPressed(): Boolean = currentOnBack()

                    override fun doBack() {
                        // With no dispatcher owner in the composition, inDispatcher is null and
                        // this does nothing.
                        inDispatcher?.onBackPressed()
                    }
                }
            }
        }

        // Adding the observer replays events up to the current state, so an owner that is already
        // resumed installs the listener at once.
        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            manager.listener = previous
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

/**
 * Does nothing when no listener is installed.
 */
fun doBack(manager: AppBackPressedManager) {
    manager.listener?.doBack()
}
