/*
 * Turns the quantity found for a delete request into a UI event. It sends a deletion request when
 * something was found and a not-found event otherwise, using the kit or article variant chosen by
 * isKit.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.DocDetails

internal suspend fun DocFilterViewModelImpl.deleteLogFromDocRequestFinished(
    localSelectedQuantity: Float,
    isKit: Boolean,
    docDetails: DocDetails
) {
    // A quantity of 0.5 sends a request, while 0 or less sends NotFound. Kit requests carry no
    // quantity.
    if (localSelectedQuantity > 0) {
        sendEvent(
            if (isKit)
                DocFilterViewModel.Event.DeleteKitFromDoc.Request(
                    docDetails
                )
            else
                DocFilterViewModel.Event.DeleteArtFromDoc.Request(
                    docDetails, localSelectedQuantity
                )
        )
    } else {
        sendEvent(
            if (isKit) DocFilterViewModel.Event.DeleteKitFromDoc.NotFound
            else DocFilterViewModel.Event.DeleteArtFromDoc.NotFound
        )
    }
}
