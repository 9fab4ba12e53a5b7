/*
 * Supplies Koin with a DocCheckKitByTaskUseCase built from a LicenseProvider and a
 * GetDocKitQtyUseCase, both looked up by type in the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.domain.interactors.doc.GetDocKitQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.kit.DocCheckKitByTaskUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocCheckKitByTaskFactory : Function2<Scope, ParametersHolder, DocCheckKitByTaskUseCase> {
    /**
     * GetDocKitQtyUseCase is itself resolved through Koin, so it needs its own registered
     * definition for this one to succeed.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocCheckKitByTaskUseCase =
        DocCheckKitByTaskUseCase(
            scope.get<LicenseProvider>(),
            scope.get<GetDocKitQtyUseCase>(),
        )

}
