/*
 * Supplies DocCheckInputMarkingDataForDetailUseCase to Koin as a definition function. The use case
 * has no constructor dependencies, so neither the scope nor the parameters are read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.marking.DocCheckInputMarkingDataForDetailUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocCheckInputMarkingDataForDetailUseCaseFactory :
    Function2<Scope, ParametersHolder, DocCheckInputMarkingDataForDetailUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocCheckInputMarkingDataForDetailUseCase =
        DocCheckInputMarkingDataForDetailUseCase()
}
