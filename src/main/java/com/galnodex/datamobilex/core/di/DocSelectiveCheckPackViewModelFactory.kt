/*
 * Builds the selective pack-check view model. It combines a Doc supplied by the caller with the
 * use cases, managers, the logs repository and the license provider, all resolved from the scope
 * by type.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack.DocSelectiveCheckPackViewModel
import com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack.DocSelectiveCheckPackViewModelImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocSelectiveCheckPackViewModelFactory :
    Function2<Scope, ParametersHolder, DocSelectiveCheckPackViewModel> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): DocSelectiveCheckPackViewModel {
        // The Doc is read into a local before the constructor call, so a missing parameter fails
        // before any scope lookup runs. It is then passed last by name, so where it sits in the
        // argument list does not matter.
        val doc = parametersHolder.elementAt<Doc>(0, Doc::class)
        return DocSelectiveCheckPackViewModelImpl(
            snDocFormatUseCase = scope.get(),
            scanManager = scope.get(),
            settingsManager = scope.get(),
            licenseProvider = scope.get(),
            loadDocFilterInfoUseCase = scope.get(),
            getSelectiveCheckPackRowsUseCase = scope.get(),
            barcodeScanUseCase = scope.get(),
            selectiveCheckPackLogsRepository = scope.get(),
            docCommitRemainingPackRows = scope.get(),
            doc = doc
        )
    }
}
