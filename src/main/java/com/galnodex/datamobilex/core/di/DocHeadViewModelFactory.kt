/*
 * Creates the doc head view model from two values supplied by the caller and a set of dependencies
 * resolved from the scope by type. The caller passes a DocInfo and a Doc. The factory combines
 * them with the use cases, managers and providers that the scope already holds.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.presentation.doc.head.DocHeadViewModel
import com.galnodex.datamobilex.ui.presentation.doc.head.DocHeadViewModelImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocHeadViewModelFactory :
    Function2<Scope, ParametersHolder, DocHeadViewModel> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DocHeadViewModel {
        // Position matters here: index 0 must hold the DocInfo and index 1 the Doc. If either is
        // missing, or the two are passed in the other order, building the view model fails.
        return DocHeadViewModelImpl(
            docInfo = parametersHolder.elementAt<DocInfo>(0, DocInfo::class),
            doc = parametersHolder.elementAt<Doc>(1, Doc::class),
            updateClientDocHeadsUseCase = scope.get(),
            updateCommentDocHeadsUseCase = scope.get(),
            updateWarehouseDocHeadsUseCase = scope.get(),
            getCommonDataDocHeadsUseCase = scope.get(),
            scanManager = scope.get(),
            getDocViewUseCase = scope.get(),
            getBarcodeImageUseCase = scope.get(),
            settingsManager = scope.get(),
            setDocPinnedUseCase = scope.get(),
            getHeaderAttributesByDocIdUseCase = scope.get(),
            clearDocUseCase = scope.get(),
            deleteDocUseCase = scope.get(),
            userRightsProvider = scope.get(),
            licenseProvider = scope.get()
        )
    }
}
