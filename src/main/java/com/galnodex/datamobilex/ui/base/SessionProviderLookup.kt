/*
 * Fetches the SessionProvider from the component's Koin scope on demand; being a () ->
 * SessionProvider, it can back a lazy property.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.core.manager.SessionProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Ленивый провайдер [SessionProvider] через KoinScope активити.
 */
internal class SessionProviderLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> SessionProvider {
    /**
     * Resolves the scope again on every call and passes qualifier and parameters through
     * unchanged; nothing is cached here.
     */
    override fun invoke(): SessionProvider = callbacks.getKoinScope().get(qualifier, parameters)
}
