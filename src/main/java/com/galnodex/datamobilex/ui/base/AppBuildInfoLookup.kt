/*
 * Fetches the AppBuildInfo from the component's Koin scope on demand; being a () -> AppBuildInfo,
 * it can be handed to lazy.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.core.AppBuildInfo
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Ленивый провайдер [AppBuildInfo] через KoinScope активити.
 */
internal class AppBuildInfoLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> AppBuildInfo {
    /**
     * Each call resolves the scope afresh and forwards the optional qualifier and parameters as
     * given; no result is kept.
     */
    override fun invoke(): AppBuildInfo = callbacks.getKoinScope().get(qualifier, parameters)
}
