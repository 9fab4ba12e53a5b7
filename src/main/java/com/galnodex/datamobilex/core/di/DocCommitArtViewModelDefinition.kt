/*
 * Builds the DocCommitArtViewModel for Koin from five values passed by the caller and a larger set
 * of services and use cases taken from the injection scope. The object is a plain two-argument
 * function, so it can be registered wherever Koin expects a definition. Each call to invoke
 * creates a new implementation instance, and the object keeps no state of its own.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.commit_art.DocCommitArtViewModel
import com.galnodex.datamobilex.ui.presentation.doc.commit_art.DocCommitArtViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The scope argument supplies the shared dependencies, and params carries the values given when
 * the view model is requested.
 */
internal object DocCommitArtViewModelDefinition : Function2<Scope, ParametersHolder, DocCommitArtViewModel> {
    /**
     * Parameters are read by position: index 0 must be the Doc, then the DocInfo, the DocDetails,
     * the ScanInfo and the DocNavigator, so the requester has to pass them in exactly this order.
     * Every other argument is resolved from the scope by the constructor's declared type and must
     * have a definition the scope can reach.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocCommitArtViewModel =
        DocCommitArtViewModelImpl(
            doc = params.elementAt(0, Doc::class),
            docInfo = params.elementAt(1, DocInfo::class),
            docDetails = params.elementAt(2, DocDetails::class),
            scanInfo = params.elementAt(3, ScanInfo::class),
            docNavigator = params.elementAt(4, DocNavigator::class),
            logger = scope.get(),
            settingsManager = scope.get(),
            snDocFormatUseCase = scope.get(),
            docDetailCheckTaskUseCase = scope.get(),
            docDetailCheckLimitUseCase = scope.get(),
            docGetFloatQtyFromTextUseCase = scope.get(),
            docGetArtQtyByScalesUseCase = scope.get(),
            docVerifyDocDetailQtyUseCase = scope.get(),
            getDocViewUseCase = scope.get(),
            getArtPreviewImagesUseCase = scope.get(),
            scanManager = scope.get(),
            licenseProvider = scope.get(),
            barcodeTemplatesManager = scope.get(),
            isArtsEqualsByBarcodeUseCase = scope.get(),
            userRightsProvider = scope.get(),
            getDataFromGsBarcodeUseCase = scope.get(),
            docDetailCheckPlaceQtyUseCase = scope.get(),
        )
}
