/*
 * Routes key events forwarded from outside to the registered listeners. There is at most one
 * dispatch listener and one key-down listener, each replaced by the latest listen call, plus one
 * key-up listener per KeyListenerLevel. With no listener, each route returns false so the caller
 * can fall back to its own handling.
 */
package com.galnodex.datamobilex.core.manager

import android.view.KeyEvent
import com.galnodex.datamobilex.common.enums.KeyListenerLevel
import java.util.EnumMap

class KeyEventBusImpl : KeyEventBus {

    private var dispatchKeyEventListener: ((KeyEvent) -> Boolean)? = null
    private var keyDownListener: ((Int, KeyEvent) -> Boolean)? = null
    /**
     * Registering a second listener for a level replaces the first one.
     */
    private val keyUpListenerMap: MutableMap<KeyListenerLevel, (Int, KeyEvent) -> Boolean> =
            EnumMap(KeyListenerLevel::class.java)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return dispatchKeyEventListener?.invoke(event) ?: false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return keyDownListener?.invoke(keyCode, event) ?: false
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Only the listener at the highest-priority level receives key-up; if two levels are
        // registered, the lower one gets nothing, even when the top listener returns false.
        return keyUpListenerMap.maxByOrNull { it.key.priority }?.value?.invoke(keyCode, event)
                ?: false
    }

    override fun listenDispatchKeyEvent(listener: (KeyEvent) -> Boolean) {
        dispatchKeyEventListener = listener
    }

    override fun cancelListenDispatchKeyEvent() {
        dispatchKeyEventListener = null
    }

    override fun listenKeyDown(listener: (Int, KeyEvent) -> Boolean) {
        keyDownListener = listener
    }

    override fun cancelListenKeyDown() {
        keyDownListener = null
    }

    override fun listenKeyUp(
        listener: (Int, KeyEvent) -> Boolean,
        listenerLevel: KeyListenerLevel
    ) {
        keyUpListenerMap[listenerLevel] = listener
    }

    override fun cancelListenKeyUp(listenerLevel: KeyListenerLevel) {
        keyUpListenerMap.remove(listenerLevel)
    }
}
