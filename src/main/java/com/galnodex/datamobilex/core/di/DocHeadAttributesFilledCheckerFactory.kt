/*
 * Provides a DocHeadAttributesFilledChecker to Koin, combining the header attributes repository
 * with the document forms use case, both taken from the scope passed in.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetDocFormsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.DocHeadAttributesFilledChecker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/*** Фабрика создания DocHeadAttributesFilledChecker */
object DocHeadAttributesFilledCheckerFactory : (Scope, ParametersHolder) -> DocHeadAttributesFilledChecker {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DocHeadAttributesFilledChecker {
        // Returns a new checker per call; the GetDocFormsUseCase it receives is whatever the scope
        // resolves, so it may be shared with other consumers.
        return DocHeadAttributesFilledChecker(
            docFormHeaderAttributesRepository = scope.get<DocFormHeaderAttributesRepository>(),
            getDocFormsUseCase = scope.get<GetDocFormsUseCase>()
        )
    }
}
