/*
 * Builds the screen for entering additional document form data. It resolves the starting details,
 * reads shared app objects from composition locals and creates a remembered screen state. Effects
 * push that state into the app screen, toolbar and bottom bar whenever the form changes, route
 * view-model and document events to collectors, and start the view model once. The content is then
 * drawn from the view model, screen state and list state.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDocBottomBar
import com.galnodex.datamobilex.theme.LocalDocEvents
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import org.koin.androidx.compose.koinViewModel

@Composable
fun DocEnterAdditionalFormScreen(
    model: DocEnterAdditionalFormViewModel = koinViewModel(),
    data: DocFormNavigationData?,
    details: DocDetails?,
    args: BarcodeArgs?,
    scanInfo: ScanInfo?,
    isFromBackStack: Boolean
) {
    // Explicit details win. Otherwise a Row navigation target supplies its own details, and any
    // other or null data falls back to DocDetails.empty().
    val initDetails = details ?: when (data) {
        is DocFormNavigationData.Row -> data.docDetails
        else -> DocDetails.empty()
    }

    val navigator = LocalNavigator.current
    val resourcesProvider = LocalResources.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val appBottomSheetState = LocalBottomSheetState.current
    val notificationBus = LocalNotificationBus.current
    val docEvents = LocalDocEvents.current
    val toolbarState = LocalToolbarState.current
    val docBottomBarState = LocalDocBottomBar.current
    val docNavigator = LocalDocNavigator.current
    val appScreenState = LocalScreenState.current
    // This scope is tied to this composition and is passed to the bottom bar setup and the event
    // collector, so work they launch is cancelled when the screen leaves.
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()

    // The filter is chosen by the document for the current operation type.
    val screenState = rememberDocEnterAdditionalFormScreenState(
        docDetails = initDetails,
        filter = doc.getFilterTypeByTask(docInfo.operationType)
    )

    // Keyed on docForm, so the app screen, toolbar and bottom bar are set up again, in that order,
    // each time the form object changes.
    LaunchedEffect(screenState.docForm) {
        setupAppScreenState(appScreenState, screenState.docForm)
        setupToolbarState(screenState, resourcesProvider, toolbarState)
        setupBottomBarState(
            screenState,
            docBottomBarState,
            appBottomSheetState,
            coroutineScope,
            model
        )
    }

    // Unit keys mean collection starts once per entry into composition and lasts until the screen
    // leaves.
    LaunchedEffect(Unit) {
        model.eventFlow.collect(
            EventCollector(
                screenState,
                model,
                notificationBus,
                appBottomSheetState,
                coroutineScope,
                resourcesProvider,
                navigator,
                docNavigator,
                initDetails,
                scanInfo,
                args
            )
        )
    }

    LaunchedEffect(Unit) {
        docEvents.eventFlow.collect(
            DocEventCollector(model)
        )
    }

    // Runs once, passing the same initDetails and scanInfo that the event collector was given.
    LaunchedEffect(Unit) {
        model.initialize(
            doc,
            docInfo,
            scanInfo,
            data,
            initDetails,
            isFromBackStack
        )
    }

    DocEnterAdditionalFormScreenContent(
        model,
        screenState,
        listState
    )
}
