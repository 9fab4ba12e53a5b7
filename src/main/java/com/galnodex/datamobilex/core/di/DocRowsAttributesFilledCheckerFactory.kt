/*
 * Provides a DocRowsAttributesFilledChecker to Koin; unlike the header checker it also needs the
 * document details repository, alongside the row attributes repository and the document forms use
 * case.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetDocFormsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.DocRowsAttributesFilledChecker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/*** Фабрика создания DocRowsAttributesFilledChecker */
object DocRowsAttributesFilledCheckerFactory :
    (Scope, ParametersHolder) -> DocRowsAttributesFilledChecker {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocRowsAttributesFilledChecker {
        // All three dependencies come from the scope handed to invoke, so a scoped registration of
        // any of them is the same instance other consumers in that scope get.
        return DocRowsAttributesFilledChecker(
            docDetailsRepository = scope.get<DocDetailsRepository>(),
            docFormRowAttributesRepository = scope.get<DocFormRowAttributesRepository>(),
            getDocFormsUseCase = scope.get<GetDocFormsUseCase>()
        )
    }
}
