/*
 * Routes two kinds of events from the choose-child-document screen to shared handler functions.
 * Document events arrive through the FlowCollector contract and go to handleDocEvent together with
 * the view model. View model events use a separate emit overload that passes the screen state,
 * resources, notifications and sounds, plus four handlers built from the constructor fields:
 * opening a document, confirming a change, entering barcode scan and restoring.
 */
package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import com.galnodex.datamobilex.core.manager.DocEvent
import kotlinx.coroutines.flow.FlowCollector
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope

/**
 * Обробник подій ViewModel екрану вибору дочірнього документу.
 */
internal class ChildDocEventCollector(
    private val viewModel: ChooseChildDocViewModel,
    private val screenState: ChooseChildDocScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val notificationManager: NotificationBus,
    private val soundManager: SoundManager,
    private val navigator: DocNavigator,
    private val doc: Doc,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val docDetails: DocDetails,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs
) :
    FlowCollector<DocEvent> {
    /**
     * Collecting a Flow of DocEvent with this object lands here.
     */
    override suspend fun emit(value: DocEvent) {
        handleDocEvent(value, viewModel)
    }

    /**
     * This is an overload, not an override, so flow collection never calls it; callers must invoke
     * it directly for each view model event. All four handlers are rebuilt on every call.
     */
    suspend fun emit(value: ChooseChildDocViewModel.Event) {
        handleViewModelEvent(
            value,
            screenState,
            resourcesProvider,
            notificationManager,
            soundManager,
            openDocHandler(
                navigator = navigator,
                doc = doc
            ),
            confirmChangeDocHandler(
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                coroutineScope = coroutineScope,
                viewModel = viewModel,
            ),
            barcodeScanHandler(
                navigator = navigator,
                docDetails = docDetails,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs
            ),
            restoreHandler(viewModel = viewModel)
        )
    }
}
