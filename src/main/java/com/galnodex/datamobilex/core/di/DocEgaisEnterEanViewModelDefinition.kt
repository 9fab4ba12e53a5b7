/*
 * Creates the view model for the EGAIS barcode entry screen. It pulls nine use cases and two
 * managers out of the Koin scope and passes them straight into the Impl constructor. The object is
 * a Function2 over Scope and ParametersHolder, matching a Koin definition lambda, and the
 * parameters holder is never consulted.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.doc.DocBindBarcodeToArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckFindArtListUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckNewArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckSnLogicWithoutScreenUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCreateEgaisArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocDetailCheckLimitUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocGetArtsOnBarcodeUseCase
import com.galnodex.datamobilex.domain.interactors.doc.egais.DocCheckItemOnArtScanEgaisUseCase
import com.galnodex.datamobilex.domain.interactors.doc.egais.DocEgaisCheckSelectedArtWithCreatedArtUseCase
import com.galnodex.datamobilex.ui.presentation.doc.egais.ean.DocEgaisEnterEanViewModel
import com.galnodex.datamobilex.ui.presentation.doc.egais.ean.DocEgaisEnterEanViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Определение модели вью "Ввод ШК Егаис"
 */
@Suppress("ObjectLiteralToLambda", "FunctionName")
internal object DocEgaisEnterEanViewModelDefinition : Function2<Scope, ParametersHolder, DocEgaisEnterEanViewModel> {
    /**
     * The expression body resolves all eleven arguments left to right as Kotlin evaluates call
     * arguments. They are positional, so the order must match the Impl constructor exactly. The
     * first failed scope.get aborts construction before the remaining lookups are attempted.
     * Adding a dependency means inserting a get at the matching position, and the trailing comma
     * is allowed.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocEgaisEnterEanViewModel =
        DocEgaisEnterEanViewModelImpl(
            scope.get<DocGetArtsOnBarcodeUseCase>(),
            scope.get<DocCheckFindArtListUseCase>(),
            scope.get<DocCheckNewArtUseCase>(),
            scope.get<DocCheckSnLogicWithoutScreenUseCase>(),
            scope.get<DocDetailCheckLimitUseCase>(),
            scope.get<DocCheckItemOnArtScanEgaisUseCase>(),
            scope.get<DocCreateEgaisArtUseCase>(),
            scope.get<DocEgaisCheckSelectedArtWithCreatedArtUseCase>(),
            scope.get<DocBindBarcodeToArtUseCase>(),
            scope.get<ScanManager>(),
            scope.get<SettingsManager>(),
        )
}
