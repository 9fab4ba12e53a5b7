package com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for events emitted by the ViewModel of the group selection screen.
 * Each event is passed on to [handleViewModelEvent].
 *
 * @param screenState The state of the screen.
 * @param notificationManager Used to display messages to the user.
 * @param resourcesProvider Utility for retrieving resources.
 * @param docNavigator Handles navigation within the document flow.
 * @param docDetails Details of the current document.
 * @param scanInfo Information about the scan.
 * @param barcodeArgs Barcode arguments of the screen.
 */
internal class ScreenEventCollector(
    private val screenState: DocSelectAdditionalFormGroupScreenState,
    private val notificationManager: NotificationBus,
    private val resourcesProvider: ResourcesProvider,
    private val docNavigator: DocNavigator,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) : FlowCollector<DocSelectAdditionalFormGroupViewModel.Event> {

    /**
     * Handles each event emitted by the ViewModel.
     */
    override suspend fun emit(value: DocSelectAdditionalFormGroupViewModel.Event) {
        // Every event goes to the handler with the same screen state, navigator, document details,
        // scan info and barcode arguments captured at construction. If any of these references
        // must change, build a new collector. Flow collection is sequential, so a slow handler
        // delays the next event rather than running alongside it.
        handleViewModelEvent(
            state = screenState,
            event = value,
            notificationBus = notificationManager,
            resources = resourcesProvider,
            docNavigator = docNavigator,
            details = docDetails,
            info = scanInfo,
            args = barcodeArgs
        )
    }
}
