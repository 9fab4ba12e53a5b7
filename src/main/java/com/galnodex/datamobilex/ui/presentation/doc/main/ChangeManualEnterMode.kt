/*
 * Stores the manual-quantity flag in the saved template, then mirrors it into docInfo before
 * finishing the doc action.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

suspend fun DocViewModelImpl.changeManualEnterModeIo(isEnabled: Boolean) {
    settingsManager.saveTemplate(settingsManager.template().apply {
        manualEnterQty = isEnabled
    })
    docInfo.applyIsManualQty(isEnabled)
    onFinishDocAction()
}
