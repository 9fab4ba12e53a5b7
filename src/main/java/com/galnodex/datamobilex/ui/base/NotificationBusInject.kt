/*
 * On every call this resolves NotificationBus from the Koin scope of the component it was built
 * with.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Компонентная функция для внедрения зависимостей.
 */
class NotificationBusInject(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> NotificationBus {
    /**
     * The stored qualifier and parameters factory are passed to Koin's get without change.
     */
    override fun invoke(): NotificationBus {
        return callbacks.getKoinScope().get(NotificationBus::class, qualifier, parameters)
    }
}
