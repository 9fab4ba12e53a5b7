/*
 * Fetches the UiModeDetector from the component's Koin scope on demand; being a () ->
 * UiModeDetector, it can back a lazy property.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.common.helpers.UiModeDetector
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Ленивый провайдер [UiModeDetector] через KoinScope активити.
 */
internal class UiModeDetectorLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> UiModeDetector {
    /**
     * Resolves the scope again on every call and passes qualifier and parameters through
     * unchanged; nothing is cached here.
     */
    override fun invoke(): UiModeDetector = callbacks.getKoinScope().get(qualifier, parameters)
}
