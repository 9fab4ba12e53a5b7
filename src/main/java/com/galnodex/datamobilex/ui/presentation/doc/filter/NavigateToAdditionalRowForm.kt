/*
 * Sends the navigator row-level form data built from the form, the log row ids and the document
 * details, then hides the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

internal suspend fun navigateToAdditionalRowForm(
    navigator: DocNavigator,
    docForm: DocFormEntity,
    logRowIds: List<Int>,
    docDetails: DocDetails,
    bottomSheetState: AppBottomSheetState,
) {
    navigator.navigateToAdditionalForm(
        DocFormNavigationData.Row(
            docForm = docForm,
            logRowIds = logRowIds,
            docDetails = docDetails,
        )
    )
    // This runs only after navigateToAdditionalForm returns, so a throw from navigation leaves the
    // sheet open.
    bottomSheetState.hide()
}
