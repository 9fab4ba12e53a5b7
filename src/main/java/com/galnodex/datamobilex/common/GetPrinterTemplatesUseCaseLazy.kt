/*
 * Gives a GetPrinterTemplatesUseCase on demand: the component, optional qualifier and optional
 * parameters factory are stored, and nothing is requested from Koin until invoke runs.
 */
package com.galnodex.datamobilex.common

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.domain.interactors.printTemplate.GetPrinterTemplatesUseCase
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy initializer for [GetPrinterTemplatesUseCase] */
class GetPrinterTemplatesUseCaseLazy(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier? = null,
    private val parameters: (() -> ParametersHolder)? = null
) : () -> GetPrinterTemplatesUseCase {
    /**
     * Resolves by class from the component's Koin scope; the stored qualifier and parameters
     * factory go through as given, and Koin throws if no definition matches.
     */
    override fun invoke(): GetPrinterTemplatesUseCase = thisInject.getKoinScope()
        .get(GetPrinterTemplatesUseCase::class, qualifier, parameters)
}
