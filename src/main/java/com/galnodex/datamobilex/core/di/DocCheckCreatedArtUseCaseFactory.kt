/*
 * Supplies Koin with a DocCheckCreatedArtUseCase that needs no dependencies. The scope and the
 * parameters go unused, and each call creates a new instance.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocCheckCreatedArtUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocCheckCreatedArtUseCaseFactory : Function2<Scope, ParametersHolder, DocCheckCreatedArtUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): DocCheckCreatedArtUseCase {
        return DocCheckCreatedArtUseCase()
    }
}
