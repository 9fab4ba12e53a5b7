/*
 * Sends a Loaded event with doc, docInfo, the license's unload permission and the operation type.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

internal suspend fun DocViewModelImpl.sendLoaded() {
    sendEvent(
        DocViewModel.Event.Loading.Loaded(
            doc,
            docInfo,
            licenseProvider.isAllowUnloadData(),
            docInfo.operationType
        )
    )
}
