/*
 * Fetches the HotkeyEventBus from the component's Koin scope on demand; being a () ->
 * HotkeyEventBus, it can back a lazy property.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.core.manager.hotkey.HotkeyEventBus
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Ленивый провайдер [HotkeyEventBus] через KoinScope активити.
 */
internal class HotkeyEventBusLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> HotkeyEventBus {
    /**
     * Resolves the scope again on every call and passes qualifier and parameters through
     * unchanged; nothing is cached here.
     */
    override fun invoke(): HotkeyEventBus = callbacks.getKoinScope().get(qualifier, parameters)
}
