/*
 * Wires DocCommitRemainingPackRows to the document detail repository, the single-row insert use
 * case and the operation statistics manager, all taken from the scope it is invoked in.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocCommitRemainingPackRows
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailInsertRowUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocCommitRemainingPackRowsFactory :
    Function2<Scope, ParametersHolder, DocCommitRemainingPackRows> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocCommitRemainingPackRows {
        // Each get runs on every invoke, and how the type is declared in the module decides
        // whether it returns a shared object or a new one.
        return DocCommitRemainingPackRows(
            scope.get<DocDetailsRepository>(),
            scope.get<DocDetailInsertRowUseCase>(),
            scope.get<OperationStatisticsManager>()
        )
    }
}
