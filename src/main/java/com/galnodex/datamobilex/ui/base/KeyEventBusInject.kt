/*
 * Each call fetches the KeyEventBus from the Koin scope belonging to the wrapped component
 * callbacks.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.core.manager.KeyEventBus
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Компонентная функция для внедрения зависимостей.
 */
class KeyEventBusInject(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> KeyEventBus {
    /**
     * The qualifier and parameters, both optional, are handed to Koin unchanged.
     */
    override fun invoke(): KeyEventBus {
        return callbacks.getKoinScope().get(KeyEventBus::class, qualifier, parameters)
    }
}
