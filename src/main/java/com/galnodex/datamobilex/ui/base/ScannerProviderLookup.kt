/*
 * Fetches the ScannerProvider from the component's Koin scope only when invoked; as a () ->
 * ScannerProvider it can be handed to lazy.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Ленивый провайдер [ScannerProvider] через KoinScope активити.
 */
internal class ScannerProviderLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> ScannerProvider {
    /**
     * Each call resolves the scope afresh and forwards the optional qualifier and parameters as
     * given; no result is kept.
     */
    override fun invoke(): ScannerProvider = callbacks.getKoinScope().get(qualifier, parameters)
}
