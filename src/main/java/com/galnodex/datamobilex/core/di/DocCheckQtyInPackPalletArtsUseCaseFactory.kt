/*
 * Constructs a DocCheckQtyInPackPalletArtsUseCase whenever Koin calls this definition; the use
 * case needs no injected collaborators, so nothing is looked up in the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.DocCheckQtyInPackPalletArtsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocCheckQtyInPackPalletArtsUseCaseFactory :
    Function2<Scope, ParametersHolder, DocCheckQtyInPackPalletArtsUseCase> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DocCheckQtyInPackPalletArtsUseCase {
        return DocCheckQtyInPackPalletArtsUseCase()
    }
}
