/*
 * Builds a GetSelectiveCheckPackRowsUseCase on top of the selective check pack logs repository
 * from the Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.SelectiveCheckPackLogsRepository
import com.galnodex.datamobilex.domain.interactors.doc.pack.GetSelectiveCheckPackRowsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetSelectiveCheckPackRowsUseCaseDefinition: Function2<Scope, ParametersHolder, GetSelectiveCheckPackRowsUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetSelectiveCheckPackRowsUseCase {
        // Koin throws if the scope has no SelectiveCheckPackLogsRepository definition, so no use
        // case is returned in that case.
        return GetSelectiveCheckPackRowsUseCase(
            selectiveCheckPackLogsRepository = scope.get<SelectiveCheckPackLogsRepository>()
        )
    }
}
