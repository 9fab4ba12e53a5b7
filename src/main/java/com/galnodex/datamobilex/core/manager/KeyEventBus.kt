package com.galnodex.datamobilex.core.manager

import android.view.KeyEvent
import com.galnodex.datamobilex.common.enums.KeyListenerLevel

/**
 * Шина для обробки подій клавіш.
 */
interface KeyEventBus {
    /**
     * Forward the Android key callbacks to the current listener; the result says whether the event
     * was consumed.
     */
    fun dispatchKeyEvent(event: KeyEvent): Boolean
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean
    /**
     * The result depends on the priority level of the key-up subscriptions, not on every
     * subscriber.
     */
    fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean

    /**
     * Метод для підписки на події dispatchKeyEvent.
     * @param listener - підписник.
     */
    fun listenDispatchKeyEvent(listener: (KeyEvent) -> Boolean)

    /**
     * Метод для скасування підписки на події dispatchKeyEvent.
     */
    fun cancelListenDispatchKeyEvent()

    /**
     * Метод для підписки на події onKeyDown.
     * @param listener - підписник.
     */
    fun listenKeyDown(listener: (Int, KeyEvent) -> Boolean)

    /**
     * Метод для скасування підписки на події onKeyDown.
     */
    fun cancelListenKeyDown()

    /**
     * Метод для підписки на події onKeyUp.
     * Підписка залежить від рівня пріорітету.
     * @param listener - підписник.
     */
    fun listenKeyUp(listener: (Int, KeyEvent) -> Boolean, listenerLevel: KeyListenerLevel)

    /**
     * Метод для скасування підписки на події onKeyUp.
     */
    fun cancelListenKeyUp(listenerLevel: KeyListenerLevel)
}
