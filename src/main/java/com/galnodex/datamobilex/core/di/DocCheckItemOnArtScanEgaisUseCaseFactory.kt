/*
 * Supplies Koin with a DocCheckItemOnArtScanEgaisUseCase, which takes no dependencies.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.egais.DocCheckItemOnArtScanEgaisUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocCheckItemOnArtScanEgaisUseCaseFactory :
    Function2<Scope, ParametersHolder, DocCheckItemOnArtScanEgaisUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocCheckItemOnArtScanEgaisUseCase {
        // Nothing is resolved from the scope, so each call returns a fresh instance.
        return DocCheckItemOnArtScanEgaisUseCase()
    }
}
