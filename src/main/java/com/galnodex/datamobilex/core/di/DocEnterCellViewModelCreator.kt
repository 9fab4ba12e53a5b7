/*
 * Builds the cell-entry document view model as a function object matching the Koin definition
 * shape of scope plus parameters. The document event bus comes from the call-time parameters.
 * Every other dependency is resolved from the scope. Callers therefore supply only the bus when
 * requesting the view model.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.ui.presentation.doc.cell.DocEnterCellViewModel
import com.galnodex.datamobilex.ui.presentation.doc.cell.DocEnterCellViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocEnterCellViewModelCreator : (Scope, ParametersHolder) -> DocEnterCellViewModel {

    override fun invoke(scope: Scope, params: ParametersHolder): DocEnterCellViewModel {
        // Destructuring reads the first call-time parameter as a DocEventBus. Whoever requests
        // this view model must pass the bus first, and resolution fails here if that parameter is
        // absent or of another type.
        val (docEventBus: DocEventBus) = params
        // Each scope.get() infers its type from the named constructor parameter it fills, so every
        // listed type must be resolvable in the scope. Named arguments keep this mapping correct
        // even if the constructor order changes.
        return DocEnterCellViewModelImpl(
            docEventBus = docEventBus,
            settingsManager = scope.get(),
            licenseProvider = scope.get(),
            getArtPreviewImagesUseCase = scope.get(),
            loadDocCellsFilterDetailsUseCase = scope.get(),
            loadDocFilterDataUseCase = scope.get(),
            snDocFormatUseCase = scope.get(),
            saveDocFilterUseCase = scope.get(),
            loadDocFilterInfoUseCase = scope.get(),
            getCellForDocUseCase = scope.get(),
            docCellCheckTaskUseCase = scope.get(),
            docVerifyDocDetailQtyUseCase = scope.get(),
            docGetItemsForDoTaskAsLogByCellUseCase = scope.get(),
            docDoTaskAsLogByCellUseCase = scope.get(),
            docCheckItemsForDoTaskAsLogByCellUseCase = scope.get(),
            docInsertFromSelectByCellUseCase = scope.get(),
            docDetailDeletePositionUseCase = scope.get(),
            docDeleteAllQtyFromDocInCellUseCase = scope.get(),
            scanManager = scope.get(),
            replaceTaskUseCase = scope.get(),
            replaceCellUseCase = scope.get(),
            getTaskQtyByDocDetailsAfterReplaceTaskUseCase = scope.get(),
            userRightsProvider = scope.get(),
            isNeedEnableDocOfflineModeUseCase = scope.get(),
            loadDocDataFromRemoteUseCase = scope.get(),
            docFilterViewModeInMixSaver = scope.get()
        )
    }
}
