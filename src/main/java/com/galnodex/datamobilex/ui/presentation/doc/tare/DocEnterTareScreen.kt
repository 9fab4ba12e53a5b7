package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.ext.scrollToItemIfNotVisible
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocBottomBar
import com.galnodex.datamobilex.theme.LocalDocEvents
import com.galnodex.datamobilex.theme.LocalDocHandler
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.keys.listenKeyboardNavigation
import com.galnodex.datamobilex.ui.base.keys.rememberKeyboardCursor
import org.koin.androidx.compose.koinViewModel

@Composable
fun DocEnterTareScreen(
    model: DocEnterTareViewModel = koinViewModel(),
    details: DocDetails?,
    args: BarcodeArgs?,
    info: ScanInfo?,
    list: List<DocDetails>? = null
) {

    val notification = LocalNotificationBus.current
    val docEvents = LocalDocEvents.current
    val context = LocalContext.current
    val sound = LocalSoundManager.current
    val settings = LocalSettingsManager.current
    val resources = LocalResources.current
    val state = LocalToolbarState.current
    val sheet = LocalBottomSheetState.current
    val screen = LocalScreenState.current
    val bottomBar = LocalDocBottomBar.current
    val handler = LocalDocHandler.current
    val nav = LocalDocNavigator.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current

    val barcodeKeyboardType =
        if (settings.general().isShowOnlyNumbersKeyboardOnBarcodeSearch) KeyboardType.Number else
            KeyboardType.Text

    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()

    // It is remembered without keys, so it keeps the context, settings and sound from the first
    // composition.
    val component = remember { DocEnterTareComponent(context, settings, sound) }

    val cursor = rememberKeyboardCursor()

    val screenState =
        rememberDocEnterTareScreenState(initialScreenState = DocEnterTareScreenState.ScreenState.LOADING,
            //from arguments
            cellEnterType =
                if (doc.getSettingsByType(docInfo.operationType).enterCellType == EnterCellType.AFTER_ART && details != null) {
                    EnterCellType.AFTER_ART
                } else {
                    doc.getSettingsByType(docInfo.operationType).enterCellType
                        .takeIf { it != EnterCellType.AFTER_ART } ?: EnterCellType.BEFORE_ART
                },
            cellsFilterMode = DocFilterViewModeInMix.CELLS,
            currentCell =
                (if (doc.getSettingsByType(docInfo.operationType).enterCellType == EnterCellType.AFTER_ART && details != null)
                    details.cell
                else
                    docInfo.cell) ?: Cell(),
            docDetails = details,
            task = doc.getFilterTypeByTask(docInfo.operationType),
            pack = docInfo.pack)

    // Each LaunchedEffect(Unit) starts once when the screen enters composition and is not
    // restarted on recomposition. The collectors keep the details, info and args captured at that
    // moment.
    LaunchedEffect(Unit) {
        docEvents.eventFlow.collect(DocEnterTareEventCollector(screenState, model, component))
    }

    LaunchedEffect(Unit) {
        model.eventFlow.collect(
            DocEnterTareViewEventCollector(screenState = screenState,
                resourcesProvider = resources,
                notification = notification,
                docHandler = handler,
                sound = sound,
                docEvents = docEvents,
                navigator = nav,
                scope = scope,
                bottomSheet = sheet,
                viewModel = model,
                component = component,
                details = details,
                info = info,
                args = args)
        )
    }

    LaunchedEffect(Unit) {
        setupAppScreenState(screen)
    }

    LaunchedEffect(Unit) {
        setupBottomBar(screenState, bottomBar)
    }

    // barcodeKeyboardType is handed to the toolbar action once. A later settings change does not
    // reach it while this screen stays composed.
    LaunchedEffect(Unit) {
        setupToolbar(doc = doc,
            docInfo = docInfo,
            resourcesProvider = resources,
            screenState = screenState,
            toolbarState = state,
            lazyListState = listState,
            onAction1 = DocEnterTareToolbarAction1(
                scope = scope,
                bottomSheet = sheet,
                screenState = screenState,
                navigator = nav,
                resourcesProvider = resources,
                viewModel = model,
                doc = doc,
                info = docInfo
            ),
            onAction2 = DocEnterTareToolbarAction2(resources, scope, sheet, barcodeKeyboardType,
                settings, model))
    }

    LaunchedEffect(Unit) {

        // The cell, mode and filter are read from screenState, not from the raw settings, so the
        // model starts with the already resolved AFTER_ART fallback.
        model.init(doc = doc,
            info = docInfo,
            currentCell = screenState.cell,
            enterCellType = screenState.mode,
            filterType = screenState.viewMode,
            currentDocDetail = screenState.docDetails,
            docDetailsList = list,
            scanInfo = info,
            barcodeArgs = args,
            packName = resources.getString(R.string.title_doc_detail_without_tare))
    }

    // Keyed on screenState and listState, so the lambda is rebuilt only if either object is
    // replaced.
    val onKeyEnter: suspend (Int) -> Unit = remember(screenState, listState) {
        { input: Int ->
            screenState.apply { selectedPosition = input }
            // The list item scrolled to is one index past the selected position, e.g. position 0
            // scrolls to item 1.
            listState.scrollToItemIfNotVisible(input + 1, 1, false)
        }
    }

    // The upper bound is the last tareList index, which is -1 when the list is empty.
    val onKeyMove: (Int) -> Unit = { input: Int ->
        cursor.handleMoveKeyCode(input, screenState.tareList.size - 1, 1)
    }

    listenKeyboardNavigation(cursor,
        onKeyEnter,
        onKeyMove,
        { handleEnterKeyEvent(cursor, screenState, model) })

    DocEnterTareScreenContent(screenState = screenState,
        lazyListState = listState,
        model = model,
        scope = scope)
}
