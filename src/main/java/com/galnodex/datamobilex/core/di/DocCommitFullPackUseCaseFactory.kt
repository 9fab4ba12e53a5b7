/*
 * Resolves three collaborators from the Koin scope it is given and passes them, in constructor
 * order, to a new DocCommitFullPackUseCase; the caller-supplied parameters are ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.domain.interactors.doc.DocCommitFullPackUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertRowUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.GetDocRowsByFilterForArtsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocCommitFullPackUseCaseFactory : Function2<Scope, ParametersHolder, DocCommitFullPackUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): DocCommitFullPackUseCase {
        // Each lookup uses no qualifier, so it picks the unnamed definition of that type, and Koin
        // throws if none is registered.
        return DocCommitFullPackUseCase(
            scope.get<GetDocRowsByFilterForArtsUseCase>(clazz = GetDocRowsByFilterForArtsUseCase::class, qualifier = null, parameters = null),
            scope.get<DocDetailInsertRowUseCase>(clazz = DocDetailInsertRowUseCase::class, qualifier = null, parameters = null),
            scope.get<OperationStatisticsManager>(clazz = OperationStatisticsManager::class, qualifier = null, parameters = null)
        )
    }
}
