/*
 * Binds the endpoint sheet's inputs once, so the sheet content can be handed around as an object
 * and drawn later with a plain call.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.presentation.settings.exchange.ExchangeEndpointInputData

/**
 * Renders the endpoint bottom-sheet content, holding the endpoint input data and sheet state.
 */
internal class EndpointSheetContentSlot(
    private val endpointInputData: ExchangeEndpointInputData,
    private val resourcesProvider: ResourcesProvider,
    private val dataState: MutableState<BottomSheetData>,
) {
    @Composable
    operator fun invoke() {
        EndpointSheetContent(endpointInputData, resourcesProvider, dataState)
    }
}
