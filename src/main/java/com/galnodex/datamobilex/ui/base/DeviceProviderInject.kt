/*
 * Provider function that resolves the DeviceProvider from the Koin scope of the supplied component
 * each time it is invoked.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.core.licensing.DeviceProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Компонентная функция для внедрения зависимостей.
 */
class DeviceProviderInject(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> DeviceProvider {
    /**
     * A null qualifier or parameters factory means Koin resolves the default definition.
     */
    override fun invoke(): DeviceProvider {
        return callbacks.getKoinScope().get(DeviceProvider::class, qualifier, parameters)
    }
}
