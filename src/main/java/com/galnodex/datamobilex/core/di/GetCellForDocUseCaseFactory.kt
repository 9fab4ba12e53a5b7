/*
 * Wires GetCellForDocUseCase with SettingsManager and four sibling cell-lookup use cases: None,
 * OnServer, NotFind and FindOnTsd. Each of these is resolved from the same Koin scope, so every
 * one of them needs its own registration, such as the None factory.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocFindOnTsdUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocNoneUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocNotFindUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocOnServerUseCase
import com.galnodex.datamobilex.domain.interactors.doc.cell.GetCellForDocUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetCellForDocUseCaseFactory : (Scope, ParametersHolder) -> GetCellForDocUseCase {

    override fun invoke(scope: Scope, params: ParametersHolder): GetCellForDocUseCase {
        // Arguments are resolved inline in constructor order. If any of the five types is
        // unregistered, get throws before the constructor runs, and the order of the arguments
        // must match the constructor's parameter list.
        return GetCellForDocUseCase(
            scope.get<SettingsManager>(),
            scope.get<GetCellForDocNoneUseCase>(),
            scope.get<GetCellForDocOnServerUseCase>(),
            scope.get<GetCellForDocNotFindUseCase>(),
            scope.get<GetCellForDocFindOnTsdUseCase>()
        )
    }
}
