package com.galnodex.datamobilex.theme

import android.view.KeyEvent

import com.galnodex.datamobilex.common.enums.KeyListenerLevel
import com.galnodex.datamobilex.core.manager.KeyEventBus

/**
 * Never consumes a key and never stores a listener, so every key is reported as not handled.
 */
class PreviewKeyEventBus : KeyEventBus {

    /**
     * @param event - событие клавиши
     * @return true, если обработали клавишу
     * @return false, если не обработали клавишу
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return false
    }

    /**
     * @return true, если обработали клавишу
     * @return false, если не обработали клавишу
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false

    }

    /**
     * @return true, если обработали клавишу
     * @return false, если не обработали клавишу
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    /**
     * The listener is discarded, so the matching cancel calls have nothing to remove.
     */
    override fun listenDispatchKeyEvent(listener: (event: KeyEvent) -> Boolean) {

    }

    override fun cancelListenDispatchKeyEvent() {

    }

    override fun listenKeyDown(listener: (keyCode: Int, event: KeyEvent) -> Boolean) {

    }

    override fun cancelListenKeyDown() {

    }

    /**
     * listenerLevel is ignored, so registrations at any level behave the same.
     */
    override fun listenKeyUp(
        listener: (keyCode: Int, event: KeyEvent) -> Boolean,
        listenerLevel: KeyListenerLevel
    ) {

    }

    override fun cancelListenKeyUp(listenerLevel: KeyListenerLevel) {

    }

}
