/*
 * Defers getting a DeletePrintedMarkUseCase until the function is called, so creating this object
 * touches no Koin definitions and it can serve as a lazy delegate's initializer.
 */
package com.galnodex.datamobilex.common

import android.content.ComponentCallbacks
import com.galnodex.datamobilex.domain.interactors.DeletePrintedMarkUseCase
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/** Lazy initializer for [DeletePrintedMarkUseCase] */
class DeletePrintedMarkUseCaseLazy(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier? = null,
    private val parameters: (() -> ParametersHolder)? = null
) : () -> DeletePrintedMarkUseCase {
    /**
     * The parameters lambda is handed to Koin unevaluated; the qualifier, when null, selects the
     * unqualified definition for the type. Every call repeats the lookup.
     */
    override fun invoke(): DeletePrintedMarkUseCase = thisInject.getKoinScope()
        .get(DeletePrintedMarkUseCase::class, qualifier, parameters)
}
