/*
 * Receives each view model event and passes it to handleViewModelEvent, along with the collector's
 * fixed dependencies and six lambdas that bind them to bottom sheet helpers and navigator calls.
 * Every dependency is set in the constructor and nothing here is mutable. A single instance can
 * therefore serve a whole collection. The two navigation lambdas launch their navigator calls in
 * coroutineScope instead of running them inside emit.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Коллектор событий ViewModel для DocMarkingEnterEanScreen.
 * Преобразует события ViewModel в действия пользовательского интерфейса.
 */
internal class DocMarkingEnterEanEventCollector(
    private val screenState: DocMarkingEnterEanScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val notificationManager: NotificationBus,
    private val soundManager: SoundManager,
    private val docHandler: DocHandler,
    private val navigator: DocNavigator,
    private val doc: Doc,
    private val docInfo: DocInfo,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocMarkingEnterEanViewModel,
    private val createButtonStyle: ButtonStyle,
    private val bindButtonStyle: ButtonStyle,
    private val collectDetails: DocStepCollectDetails,
    private val barcodeArgs: BarcodeArgs,
) : FlowCollector<DocMarkingEnterEanViewModel.Event> {

    /**
     * Called once per event collected from the view model flow. Because launch returns at once,
     * emit finishes without waiting for the navigation started by the last two lambdas.
     */
    override suspend fun emit(value: DocMarkingEnterEanViewModel.Event) {
        // Within this block, screenState is the implicit receiver for every call, including
        // handleViewModelEvent and the show helpers.
        with(screenState) {
            // The lambdas are passed by position, so their order must match the parameter order of
            // handleViewModelEvent. The error and warning lambdas both take title, message and
            // barcode, so swapping them would still compile but would show the wrong sheet.
            handleViewModelEvent(
                value,
                resourcesProvider,
                notificationManager,
                soundManager,
                docHandler,
                navigator,
                { args, scanInfo, message ->
                    showCreateArtWithParamsBottomSheet(
                        doc,
                        docInfo,
                        coroutineScope,
                        resourcesProvider,
                        bottomSheetState,
                        viewModel,
                        args,
                        scanInfo,
                        message,
                    )
                },
                { title, message, barcode ->
                    showErrorBottomSheet(
                        soundManager,
                        coroutineScope,
                        resourcesProvider,
                        bottomSheetState,
                        viewModel,
                        title,
                        message,
                        barcode,
                    )
                },
                { title, message, barcode ->
                    showWarningBottomSheet(
                        soundManager,
                        coroutineScope,
                        resourcesProvider,
                        bottomSheetState,
                        viewModel,
                        title,
                        message,
                        barcode,
                    )
                },
                { args, scanInfo, isCreateArtAllowed, isBindArtAllowed ->
                    showArtNotFindBottomSheet(
                        resourcesProvider,
                        coroutineScope,
                        bottomSheetState,
                        navigator,
                        doc,
                        docInfo,
                        createButtonStyle,
                        bindButtonStyle,
                        args,
                        scanInfo,
                        isCreateArtAllowed,
                        isBindArtAllowed,
                    )
                },
                { _, _, _ ->
                    val isDocHasTask = (docInfo.operationType == OperationType.SELECT
                            && doc.hasTaskSelect) ||
                            (docInfo.operationType == OperationType.INSERT
                                    && doc.hasTaskInsert)
                    // The three lambda arguments are ignored. The filter flag is true only when
                    // the operation has a matching task. A SELECT document with hasTaskSelect true
                    // gives true. An INSERT document with hasTaskInsert false gives false even if
                    // hasTaskSelect is true. Any other operation type gives false.
                    coroutineScope.launch {
                        // The document-out id list comes from
                        // docInfo.getDocOutIdListIfParent(doc), and the marking flag is read from
                        // the document template's marking settings.
                        navigator.navigateToChooseArtFromDb(
                            docOutIdList = docInfo.getDocOutIdListIfParent(doc),
                            operationType = docInfo.operationType,
                            isMarkingDoc = doc.template.markingSettings.isMarkingsDoc,
                            isNeedShowFilter = isDocHasTask,
                        )
                    }
                },
                { art, scanInfo ->
                    coroutineScope.launch {
                        // The art and scanInfo come from the event, but collectDetails and
                        // barcodeArgs are the values fixed when the collector was built, not
                        // values carried by the event.
                        navigator.navigateToAttachToArt(collectDetails, barcodeArgs, art, scanInfo)
                    }
                },
            )
        }
    }
}
