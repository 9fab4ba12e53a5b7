/*
 * Supplies Koin with a NeedUnloadDocChecker built from four scope lookups: DocCheckDetailsUseCase,
 * DocFormsFilledChecker, DocsRepository and DocNeedScanQtyToCompleteUseCase.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocFormsFilledChecker
import com.galnodex.datamobilex.domain.interactors.doc.DocNeedScanQtyToCompleteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.NeedUnloadDocChecker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NeedUnloadDocCheckerFactory : Function2<Scope, ParametersHolder, NeedUnloadDocChecker> {
    /**
     * The DocFormsFilledChecker obtained here is built by its own factory from a LicenseProvider
     * and two attribute checkers, so all of them must resolve for this call to succeed.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): NeedUnloadDocChecker =
        NeedUnloadDocChecker(
            scope.get<DocCheckDetailsUseCase>(),
            scope.get<DocFormsFilledChecker>(),
            scope.get<DocsRepository>(),
            scope.get<DocNeedScanQtyToCompleteUseCase>(),
        )

}
