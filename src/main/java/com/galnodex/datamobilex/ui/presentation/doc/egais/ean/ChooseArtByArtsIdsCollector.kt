/*
 * Collects choose-article-by-ids navigation results. Each non-null result goes to the shared
 * result handler together with the saved state, the view model and the document details fixed at
 * construction.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.ean

import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import kotlinx.coroutines.flow.FlowCollector

private class ChooseArtByArtsIdsCollector(
    private val savedState: SavedStateHandle,
    private val viewModel: DocEgaisEnterEanViewModel,
    private val docDetails: DocDetails,
) : FlowCollector<NavigatorResult.ChooseArtByArtsIds?> {
    override suspend fun emit(result: NavigatorResult.ChooseArtByArtsIds?) {
        // Null emissions are skipped, so the handler only ever receives an actual result.
        result?.let {
            handleChooseArtByBarcodeForManualEnterResultState(
                savedState = savedState,
                result = result,
                viewModel = viewModel,
                docDetails = docDetails,
            )
        }
    }
}
