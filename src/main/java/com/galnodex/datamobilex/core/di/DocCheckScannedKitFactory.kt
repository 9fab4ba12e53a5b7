/*
 * Supplies Koin with a DocCheckScannedKitUseCase assembled from six scope lookups. Three are data
 * and service types (DocDetailsRepository, MarkingLocator, LicenseProvider) and three are other
 * use cases that must also be registered in Koin.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.arts.kit.IsKitHasArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDocKitQtyUseCase
import com.galnodex.datamobilex.domain.interactors.doc.kit.DocCheckScannedKitUseCase
import com.galnodex.datamobilex.domain.interactors.doc.marking.DocCheckInputMarkingDataForDetailUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocCheckScannedKitFactory : Function2<Scope, ParametersHolder, DocCheckScannedKitUseCase> {
    /**
     * Every dependency is resolved by type when invoke runs, so a missing definition for any of
     * the six aborts construction before the use case exists.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocCheckScannedKitUseCase =
        DocCheckScannedKitUseCase(
            scope.get<DocDetailsRepository>(),
            scope.get<IsKitHasArtsUseCase>(),
            scope.get<DocCheckInputMarkingDataForDetailUseCase>(),
            scope.get<GetDocKitQtyUseCase>(),
            scope.get<MarkingLocator>(),
            scope.get<LicenseProvider>(),
        )
}
