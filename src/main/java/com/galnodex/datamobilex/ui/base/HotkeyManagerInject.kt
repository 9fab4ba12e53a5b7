/*
 * Function object that returns the HotkeyManager found in the Koin scope of the given component on
 * each call.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.core.manager.hotkey.HotkeyManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Компонентная функция для внедрения зависимостей.
 */
class HotkeyManagerInject(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> HotkeyManager {
    /**
     * Nothing is cached: every invocation asks Koin again, with the same qualifier and parameters.
     */
    override fun invoke(): HotkeyManager {
        return callbacks.getKoinScope().get(HotkeyManager::class, qualifier, parameters)
    }
}
