/*
 * Provider function that, on each call, looks up the cloud license event bus in the Koin scope of
 * the given component.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.core.manager.cloud.CloudLicenseEventBus
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Компонентная функция для внедрения зависимостей.
 */
class CloudLicenseEventBusInject(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> CloudLicenseEventBus {
    /**
     * The qualifier and parameters factory, if given, pass straight to Koin's get.
     */
    override fun invoke(): CloudLicenseEventBus {
        return callbacks.getKoinScope().get(CloudLicenseEventBus::class, qualifier, parameters)
    }
}
