/*
 * Creates a DocFilterRfidScannedUseCase for Koin from seven collaborators resolved in the calling
 * Scope: licensing, document-detail storage, marking lookup, online catalog lookup, local status
 * change, resources, and saving a remotely found art. Resolution happens each time the definition
 * runs, so every dependency must have a definition reachable from that scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.GetArtsOnBarcodeFromOnlineCatalogUseCase
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtAfterScanFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocFilterRfidScannedUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocFilterRfidScannedUseCaseFactory : Function2<Scope, ParametersHolder, DocFilterRfidScannedUseCase> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DocFilterRfidScannedUseCase {
        // If any get call finds no matching definition, Koin throws and no use case is returned.
        return DocFilterRfidScannedUseCase(
            scope.get<LicenseProvider>(),
            scope.get<DocDetailsRepository>(),
            scope.get<MarkingLocator>(),
            scope.get<GetArtsOnBarcodeFromOnlineCatalogUseCase>(),
            scope.get<ChangeLocalDocStatusUseCase>(),
            scope.get<ResourcesProvider>(),
            scope.get<SaveArtAfterScanFromRemoteUseCase>(),
        )
    }
}
