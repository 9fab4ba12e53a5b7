/*
 * Supplies Koin with a DocGetFloatQtyFromTextUseCase built with no arguments. No scope lookup is
 * needed, and each call yields a new instance.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.commit_art.DocGetFloatQtyFromTextUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocGetFloatQtyFromTextUseCaseFactory : Function2<Scope, ParametersHolder, DocGetFloatQtyFromTextUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DocGetFloatQtyFromTextUseCase {
        return DocGetFloatQtyFromTextUseCase()
    }
}
