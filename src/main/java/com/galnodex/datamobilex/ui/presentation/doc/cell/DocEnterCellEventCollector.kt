/*
 * Receives each view model event from a flow and forwards it to the shared handleViewModelEvent
 * function, along with the screen state, services, navigator, coroutine scope and the optional
 * document, scan and barcode context. The collector holds no mutable state of its own. Every
 * dependency is captured once at construction, so one instance can serve a whole collection of the
 * event flow.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class DocEnterCellEventCollector(
    private val screenState: DocEnterCellScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val notificationManager: NotificationBus,
    private val docHandler: DocHandler,
    private val soundManager: SoundManager,
    private val docEvents: DocEventBus,
    private val navigator: DocNavigator,
    private val viewModel: DocEnterCellViewModel,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val screenComponent: DocEnterCellComponent,
    private val docDetails: DocDetails?,
    private val scanInfo: ScanInfo?,
    private val barcodeArgs: BarcodeArgs?
) : FlowCollector<DocEnterCellViewModel.Event> {

    /**
     * The flow calls this once for each emitted event, in order, and does not deliver the next
     * event until this suspending call returns, so events are handled one after another.
     */
    override suspend fun emit(value: DocEnterCellViewModel.Event) {
        // Named arguments map fields onto the handler's parameter names, for example the
        // notificationManager field becomes notificationBus and docEvents becomes docEventBus.
        handleViewModelEvent(
            screenState = screenState,
            event = value,
            resourcesProvider = resourcesProvider,
            notificationBus = notificationManager,
            docHandler = docHandler,
            soundManager = soundManager,
            docEventBus = docEvents,
            navigator = navigator,
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            viewModel = viewModel,
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
    }
}
