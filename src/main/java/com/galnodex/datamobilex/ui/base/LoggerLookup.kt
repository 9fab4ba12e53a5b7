/*
 * Fetches the Logger from the component's Koin scope only when invoked; as a () -> Logger it can
 * be handed to lazy.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.core.logger.Logger
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Ленивый провайдер [Logger] через KoinScope активити.
 */
internal class LoggerLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> Logger {
    /**
     * Each call resolves the scope afresh and forwards the optional qualifier and parameters as
     * given; no result is kept.
     */
    override fun invoke(): Logger = callbacks.getKoinScope().get(qualifier, parameters)
}
