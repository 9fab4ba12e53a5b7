/*
 * Forwards an article-not-found event to showArtNotFindBottomSheet. Resources, scope, sheet state,
 * navigator, document context, scan data, the two lookup flags and both button styles pass through
 * unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope

private suspend fun onArtNotFound(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    navigator: DocNavigator,
    doc: Doc,
    docInfo: DocInfo,
    createButtonStyle: ButtonStyle,
    bindButtonStyle: ButtonStyle,
    args: BarcodeArgs?,
    scanInfo: ScanInfo,
    doesArtFound: Boolean,
    doesBarcodeFoundByIdentificators: Boolean,
) {
    // Nothing is shown when args is null. Otherwise the non-null value stands in for the nullable
    // parameter in the call.
    args?.let {
        // The two button styles go last here, after the lookup flags, which is not the order of
        // this function's own parameters.
        showArtNotFindBottomSheet(
            resourcesProvider,
            coroutineScope,
            bottomSheetState,
            navigator,
            doc,
            docInfo,
            it,
            scanInfo,
            doesArtFound,
            doesBarcodeFoundByIdentificators,
            createButtonStyle,
            bindButtonStyle
        )
    }
}
