/*
 * Invoking this resolves FailureHandler from the Koin scope of the wrapped component, so it can be
 * used as a lazy factory.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Компонентная функция для внедрения зависимостей.
 */
class FailureHandlerInject(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> FailureHandler {
    /**
     * The lookup happens on every call; the qualifier and parameters are forwarded unchanged.
     */
    override fun invoke(): FailureHandler {
        return callbacks.getKoinScope().get(FailureHandler::class, qualifier, parameters)
    }
}
