/*
 * Creates DocDetailSendToServerNotSentRowsUseCase for Koin and hands it the marking locator, the
 * document detail repository, the row attribute repository and DocRemoteWriteRecUseCase.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailSendToServerNotSentRowsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocRemoteWriteRecUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocDetailSendToServerNotSentRowsUseCaseFactory :
    Function2<Scope, ParametersHolder, DocDetailSendToServerNotSentRowsUseCase> {
    /**
     * The scope resolves every dependency. No value is taken from the parameters holder, so the
     * result depends only on what the scope provides.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DocDetailSendToServerNotSentRowsUseCase {
        // DocRemoteWriteRecUseCase is itself resolved through its own Koin definition, so that
        // definition builds its dependencies when get is called.
        return DocDetailSendToServerNotSentRowsUseCase(
            scope.get<MarkingLocator>(),
            scope.get<DocDetailsRepository>(),
            scope.get<DocFormRowAttributesRepository>(),
            scope.get<DocRemoteWriteRecUseCase>()
        )
    }
}
