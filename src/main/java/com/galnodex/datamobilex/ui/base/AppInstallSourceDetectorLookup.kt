/*
 * Fetches the AppInstallSourceDetector from the component's Koin scope only when invoked; as a
 * function type it fits anywhere a supplier such as lazy is expected.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.common.helpers.AppInstallSourceDetector
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Ленивый провайдер [AppInstallSourceDetector] через KoinScope активити.
 */
internal class AppInstallSourceDetectorLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> AppInstallSourceDetector {
    /**
     * Resolves the scope on every call and forwards qualifier and parameters unchanged; this class
     * keeps no result.
     */
    override fun invoke(): AppInstallSourceDetector =
        callbacks.getKoinScope().get(qualifier, parameters)
}
