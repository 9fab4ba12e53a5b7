/*
 * Provider function for the statistics upload handler: each invocation looks it up in the Koin
 * scope of the given component, so nothing is resolved until the function is called.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsSendRequestHandler
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Компонентная функция для внедрения зависимостей.
 */
class OperationStatisticsSendRequestHandlerInject(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> OperationStatisticsSendRequestHandler {
    /**
     * The qualifier and parameters are forwarded as given.
     */
    override fun invoke(): OperationStatisticsSendRequestHandler {
        return callbacks.getKoinScope().get(OperationStatisticsSendRequestHandler::class, qualifier, parameters)
    }
}
