/*
 * Resolves SettingsManager from the Koin scope of the wrapped component whenever this function is
 * invoked.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.core.manager.SettingsManager
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Компонентная функция для внедрения зависимостей.
 */
class SettingsManagerInject(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> SettingsManager {
    /**
     * No result is stored, so each call repeats the Koin lookup with the same qualifier and
     * parameters.
     */
    override fun invoke(): SettingsManager {
        return callbacks.getKoinScope().get(SettingsManager::class, qualifier, parameters)
    }
}
