/*
 * Assembles DocUpdatePalletArtsUseCase, the widest constructor among these factories, from
 * thirteen collaborators fetched out of the Koin scope. They cover stock-rest updates, online
 * catalog lookup, excise barcode decoding, EGAIS scan handling and storage, marking lookup,
 * licensing, document details and status, barcode-to-art lookup, resources, serial-number types,
 * and saving remotely found arts. Two other factories in this package depend on the result, so a
 * resolution failure here also breaks them.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.domain.interactors.DecodeAlcocodeFromExciseBarcodeIfNeededUseCase
import com.galnodex.datamobilex.domain.interactors.GetArtsOnBarcodeFromOnlineCatalogUseCase
import com.galnodex.datamobilex.domain.interactors.UpdateArtsRestIfExistsUseCase
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtAfterScanFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocGetArtsOnBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocUpdatePalletArtsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.OnArtEgaisScanUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetSnTypesByArtIdUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocUpdatePalletArtsUseCaseFactory : Function2<Scope, ParametersHolder, DocUpdatePalletArtsUseCase> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DocUpdatePalletArtsUseCase {
        // Each argument is resolved in order before the constructor runs;
        // UpdateArtsRestIfExistsUseCaseFactory in this package can supply the first argument from
        // ArtsRepository.
        return DocUpdatePalletArtsUseCase(
            scope.get<UpdateArtsRestIfExistsUseCase>(),
            scope.get<GetArtsOnBarcodeFromOnlineCatalogUseCase>(),
            scope.get<DecodeAlcocodeFromExciseBarcodeIfNeededUseCase>(),
            scope.get<OnArtEgaisScanUseCase>(),
            scope.get<MarkingLocator>(),
            scope.get<LicenseProvider>(),
            scope.get<DocDetailsRepository>(),
            scope.get<EgaisArtsRepository>(),
            scope.get<DocGetArtsOnBarcodeUseCase>(),
            scope.get<ChangeLocalDocStatusUseCase>(),
            scope.get<ResourcesProvider>(),
            scope.get<GetSnTypesByArtIdUseCase>(),
            scope.get<SaveArtAfterScanFromRemoteUseCase>()
        )
    }
}
