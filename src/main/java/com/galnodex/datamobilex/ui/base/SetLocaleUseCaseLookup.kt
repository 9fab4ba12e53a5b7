/*
 * Fetches the SetLocaleUseCase from the component's Koin scope only when invoked; as a function
 * type it fits anywhere a supplier such as lazy is expected.
 */
package com.galnodex.datamobilex.ui.base

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.domain.interactors.SetLocaleUseCase
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Ленивый провайдер [SetLocaleUseCase] через KoinScope активити.
 */
internal class SetLocaleUseCaseLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> SetLocaleUseCase {
    /**
     * Each call resolves the scope afresh and forwards the optional qualifier and parameters as
     * given; no result is kept.
     */
    override fun invoke(): SetLocaleUseCase = callbacks.getKoinScope().get(qualifier, parameters)
}
