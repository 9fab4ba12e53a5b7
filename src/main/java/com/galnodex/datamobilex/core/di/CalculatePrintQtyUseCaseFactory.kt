/*
 * Builds a CalculatePrintQtyUseCase for Koin. The singleton object is a two-argument function that
 * receives the resolving scope and the call parameters, and it pulls the one DocDetailsRepository
 * dependency from that scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.CalculatePrintQtyUseCase

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CalculatePrintQtyUseCaseFactory :
    Function2<Scope, ParametersHolder, CalculatePrintQtyUseCase>,
    Lambda<CalculatePrintQtyUseCase>(2) {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CalculatePrintQtyUseCase =
        CalculatePrintQtyUseCase(
            scope.get<DocDetailsRepository>(DocDetailsRepository::class, null, null),
        )
}
