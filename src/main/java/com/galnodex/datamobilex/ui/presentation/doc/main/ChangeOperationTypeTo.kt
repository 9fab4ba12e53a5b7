/*
 * Switches the document's operation type: resets operation-specific docInfo state, keeps previous
 * details unless told to clear them, then reruns checks, status and steps.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.OperationType

suspend fun DocViewModelImpl.changeOperationTypeOnIo(
    isNeedClearPreviousDocDetails: Boolean,
    operationType: OperationType
) {
    // These are read before clearByOperationType so they can be restored afterwards.
    val prevDocDetails = docInfo.previousDocDetails
    val prevPalletDetails = docInfo.previousPalletDetails
    docInfo.clearByOperationType()
    // Restore the previous details unless they are meant to be cleared
    if (!isNeedClearPreviousDocDetails && prevDocDetails != null) {
        docInfo.savePreviousDocDetails(prevDocDetails)
    }
    if (!isNeedClearPreviousDocDetails && prevPalletDetails != null) {
        docInfo.savePreviousPalletDetails(prevPalletDetails)
    }
    // Only SELECT resets the select/insert tracking flags; other types leave them alone here.
    when (operationType) {
        OperationType.SELECT -> {
            docInfo.applySelectedWasDeleted(false)
            docInfo.applySelectedBeforeInserting(false)
            docInfo.applyInsertedAfterSelect(false)
        }

        else -> Unit
    }
    docInfo.applyOperationType(operationType)

    // Runs after the new type is applied, so checks, status and steps see it.
    checkDetails(doc)
    updateDocStatus(doc)
    fillSteps(doc)
}
