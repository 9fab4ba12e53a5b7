/*
 * Composes the serial number entry step and connects it to DocEnterSnViewModel. The screen reads
 * shared services from composition locals, starts collectors for the doc event stream and the view
 * model's event flow, and then calls init with the navigation arguments. DocEnterSnScreenState
 * then drives the list and the bottom bar. handleDocEvent forwards barcode and RFID scans to the
 * view model. handleViewModelEvent turns view model events into navigation, error notifications or
 * screen state updates, and those updates may open the task-exceed confirmation sheet. The two
 * sheet helpers open text or calendar input, hide the sheet once a value is accepted and then pass
 * that value to a callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.common.enums.SnMode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocEvents
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.docDetailItemInProcess
import com.galnodex.datamobilex.theme.docDetailItemSuccess
import com.galnodex.datamobilex.theme.docDetailItemUsual
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import java.util.Date

/**
 * Serial number step: shows the article card and the serial numbers entered so far, takes the
 * serial number from a scan, RFID, the input sheet (a date picker for date serials) or, when the
 * whole multi-SN is chosen, from the list; the view model checks it and commits the step.
 */
@Composable
fun DocEnterSnScreen(
    viewModel: DocEnterSnViewModel? = null,
    docDetails: DocDetails,
    scanInfo: ScanInfo,
    barcodeArgs: BarcodeArgs?,
    isFromBackStack: Boolean = false,
    state: DocEnterSnScreenState? = null,
) {
    // A passed viewModel takes precedence. Otherwise koinViewModel resolves one from the current
    // view model store owner, so recompositions keep the same instance.
    val model = viewModel ?: koinViewModel<DocEnterSnViewModel>()
    val resources = LocalResources.current
    val docEvents = LocalDocEvents.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val navigator = LocalDocNavigator.current
    val notificationBus = LocalNotificationBus.current
    val failureHandler = LocalFailureHandler.current
    val settingsManager = LocalSettingsManager.current
    val licenseProvider = LocalLicenseProvider.current
    val appScreenState = LocalScreenState.current
    val bottomSheetState = LocalBottomSheetState.current
    val toolbarState = LocalToolbarState.current
    val coroutineScope = rememberCoroutineScope()
    // A passed state is used as is. Otherwise a remembered state is created whose filter starts at
    // ALL_DATA.
    val screenState = state ?: rememberDocEnterSnScreenState(initFilter = DMDocFilters.ALL_DATA)

    // With a Unit key this runs once when the screen enters composition, not on recomposition. It
    // sets the toolbar title and turns on scanning together with the soft floating scan button.
    LaunchedEffect(key1 = Unit) {
        toolbarState.title = resources.getString(R.string.enum_input_field_sn)
        appScreenState.apply {
            canScan = true
            hasSoftFloatingScanButton = true
        }
    }

    // Scans and RFID reads from the shared doc event stream go to the view model.
    LaunchedEffect(key1 = Unit) {
        // collect suspends for as long as the effect lives and is cancelled when the screen leaves
        // composition, so scans arrive only while this step is shown.
        docEvents.eventFlow.collect(DocEventCollector<Unit>(model))
    }

    LaunchedEffect(key1 = Unit) {
        // Every view model event reaches a collector that carries the navigator, notification bus,
        // failure handler, sheet state and coroutine scope, which are the same dependencies
        // handleViewModelEvent takes.
        model.eventFlow.collect(
            ViewModelEventCollector<Unit>(
                screenState = screenState,
                navigator = navigator,
                resourcesProvider = resources,
                notificationManager = notificationBus,
                failureHandler = failureHandler,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                viewModel = model
            )
        )
    }

    // Effects start in the order they are declared, so both collectors run before init.
    LaunchedEffect(key1 = Unit) {
        // doc and docInfo come from composition locals, and the rest come from the navigation
        // arguments. isFromBackStack is false unless the caller passes it.
        model.init(doc, docInfo, docDetails, barcodeArgs, scanInfo, isFromBackStack)
    }

    // These two actions are not wrapped in remember, so a new instance is built on every
    // recomposition. Both share the same scope, sheet state, screen state and view model.
    val onEditSn = EditSnLambda(coroutineScope, bottomSheetState, screenState, resources, settingsManager, model)
    val onShowDatePicker = ShowDatePickerAction(coroutineScope, bottomSheetState, screenState, resources, settingsManager, model)

    // The template may ask to open the serial number input right away once the data is loaded.
    LaunchedEffect(screenState.isNeedOpenInputFieldSn) {
        // LaunchedEffect also runs on first composition, when the flag may be false, so the check
        // is repeated here. The flag is reset before the sheet opens. That reset relaunches the
        // effect, and the relaunched effect sees false and does nothing, so the sheet opens once
        // per request.
        if (screenState.isNeedOpenInputFieldSn) {
            screenState.isNeedOpenInputFieldSn = false
            // For a date serial the calendar sheet opens instead of the plain text sheet. isDateSn
            // makes that choice.
            if (isDateSn(screenState)) onShowDatePicker() else onEditSn()
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // In SELECT_WHOLE_MULTI_SN mode the list shows the candidates the user can pick. In every
        // other mode it shows the serial numbers from snList.
        val items = if (screenState.mode == SnMode.SELECT_WHOLE_MULTI_SN)
            screenState.wholeMultiSnListForSelection
        else screenState.snList
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(AppPadding.content),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The fixed key keeps the details card as a stable first item while the serial number
            // rows below it change. invoke(this) hands it the item scope.
            item(key = "doc_details") {
                DocDetailsItemContent(
                    screenState = screenState,
                    settingsManager = settingsManager,
                    viewModel = model,
                    isImageAllowed = licenseProvider.isAllowWorkWithImages(),
                    licenseProvider = licenseProvider,
                    docDetails = docDetails,
                    coroutineScope = coroutineScope,
                    bottomSheetState = bottomSheetState
                ).invoke(this)
            }
            // No key is given, so rows are identified by position. The index is unused.
            itemsIndexed(items) { _, sn ->
                if (screenState.mode == SnMode.SELECT_WHOLE_MULTI_SN) {
                    // Only selection mode makes rows clickable. A handler is built for the tapped
                    // sn at the moment of the click.
                    SnItemView(sn = sn, onClick = { SnSelectedFirstHandler(model).invoke(sn) })
                } else {
                    SnItemView(sn = sn, onClick = null)
                }
            }
        }
        // onEditSn checks isDateSn again because the bar itself only looks at currentSnType. For
        // example, if currentSnType is null and snStepSettings.snDataType is DATE, the bar calls
        // onEditSn, and isDateSn then routes the tap to the date picker.
        DocEnterSnBottomBar(
            sn = screenState.sn,
            snHint = screenState.snHint,
            mode = screenState.mode,
            currentSnType = screenState.currentSnType,
            onEditSn = { if (isDateSn(screenState)) onShowDatePicker() else onEditSn() },
            onShowDatePicker = onShowDatePicker,
            onSwitchToManual = { model.switchToEnterSnPartManually() },
            onAccept = { model.onSnEnter(screenState.sn) }
        )
    }
}

/**
 * The current type's dataType wins. The step settings are consulted only when currentSnType is
 * null.
 */
private fun isDateSn(screenState: DocEnterSnScreenState): Boolean =
    (screenState.currentSnType?.dataType ?: screenState.snStepSettings.snDataType) == SnDataType.DATE

/**
 * One serial number with its fact/plan quantities; clickable when the SN can be chosen from the list.
 */
@Composable
internal fun SnItemView(
    sn: DMSn,
    onClick: (() -> Unit)?,
) {
    // The first branch needs a positive task. With qtyTask 5, a qtyLog of 5 or 7 gives success and
    // a qtyLog of 2 gives in-process. With qtyTask 0, a qtyLog of 3 still gives in-process, and a
    // qtyLog of 0 gives usual.
    val colors = when {
        sn.qtyTask > 0f && sn.qtyLog >= sn.qtyTask -> MaterialTheme.colors.docDetailItemSuccess
        sn.qtyLog > 0f -> MaterialTheme.colors.docDetailItemInProcess
        else -> MaterialTheme.colors.docDetailItemUsual
    }
    // onClick is passed through unchanged. The list passes null outside selection mode.
    AppCard(
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick,
    ) {
        Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)) {
            SnItemViewContent(sn, colors).invoke(this)
        }
    }
}

/**
 * Input area under the list: the serial number (or its hint) on a button that opens the input
 * sheet, the switch to manual part entry when parts are entered, and the accept button.
 */
@Composable
internal fun DocEnterSnBottomBar(
    sn: String?,
    snHint: String?,
    mode: SnMode,
    currentSnType: SnTypeEntity?,
    onEditSn: () -> Unit,
    onShowDatePicker: () -> Unit,
    onSwitchToManual: () -> Unit,
    onAccept: () -> Unit,
) {
    val resources = LocalResources.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppPadding.content)
    ) {
        // A type name hint appears only when a type is set and its name is not empty.
        if (currentSnType != null && currentSnType.name.isNotEmpty()) {
            HintText(text = currentSnType.name)
        }
        // The switch to manual part entry appears only in MULTI_SN_BY_PARTS. Its label reuses the
        // serial number input string.
        if (mode == SnMode.MULTI_SN_BY_PARTS) {
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                text = resources.getString(R.string.enum_input_field_sn),
                style = outlinedButtonStyle(),
                onClick = onSwitchToManual
            )
            Spacer(modifier = Modifier.size(8.dp))
        }
        Row(modifier = Modifier.fillMaxWidth()) {
            // The button shows sn and falls back to snHint as the placeholder. A tap opens the
            // date picker only when currentSnType is known to be DATE; every other case goes to
            // onEditSn.
            AppButton(
                modifier = Modifier.weight(1f),
                text = sn,
                placeholder = snHint,
                style = outlinedButtonStyle(),
                onClick = if (currentSnType?.dataType == SnDataType.DATE) onShowDatePicker else onEditSn
            )
            Spacer(modifier = Modifier.size(8.dp))
            // Accept is disabled while sn is null or empty.
            AppButton(
                modifier = Modifier.weight(1f),
                text = resources.getString(R.string.action_accept),
                enabled = !sn.isNullOrEmpty(),
                style = positiveFilledButtonStyle(),
                onClick = onAccept
            )
        }
    }
}

/**
 * Opens a text sheet for the serial number; the accepted value goes to [onValueChanged].
 */
internal suspend fun showEditSnBottomSheet(
    bottomSheetState: AppBottomSheetState,
    docSn: DocEnterSnScreenState,
    resourcesProvider: ResourcesProvider,
    scope: CoroutineScope,
    settingsManager: SettingsManager,
    onValueChanged: (String) -> Unit,
) {
    // The field starts with the current sn, or empty text when sn is null. The title uses the type
    // name and falls back to the generic serial number label when the name is null or empty. The
    // placeholder prefers snHint.
    bottomSheetState.show(
        AppBottomSheetState.Content.EditText(
            dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
            valueState = mutableStateOf(docSn.sn.orEmpty()),
            title = docSn.currentSnType?.name?.ifEmpty { null }
                ?: resourcesProvider.getString(R.string.enum_input_field_sn),
            placeholder = docSn.snHint ?: resourcesProvider.getString(R.string.placeholder_edit_button_edit_value),
            positive = resourcesProvider.getString(R.string.action_accept) to { value: String ->
                scope.launch {
                    // The positive handler is a plain lambda, so the suspending hide call runs in
                    // a launched coroutine. The value is delivered only after hide returns.
                    bottomSheetState.hide()
                    onValueChanged(value)
                }
                // The explicit Unit makes the lambda return Unit instead of the Job from launch.
                Unit
            },
            singleLine = true,
        )
    )
}

/**
 * Opens a text sheet with a calendar for a date serial number; the chosen date goes to [onSelect].
 */
internal suspend fun showDatePickerBottomSheet(
    bottomSheetState: AppBottomSheetState,
    docSn: DocEnterSnScreenState,
    resourcesProvider: ResourcesProvider,
    scope: CoroutineScope,
    settingsManager: SettingsManager,
    onSelect: (String) -> Unit,
) {
    // Mask precedence is the type mask, then the step mask, then dd.MM.yy. For example, if the
    // type mask is empty and the step mask is empty, dd.MM.yy is used.
    val mask = docSn.currentSnType?.mask?.ifEmpty { null }
        ?: docSn.snStepSettings.snMask.ifEmpty { "dd.MM.yy" }
    // Unlike the text sheet, the placeholder here is always the generic edit hint, and snHint is
    // not used.
    bottomSheetState.show(
        AppBottomSheetState.Content.EditTextWithCalendar(
            dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
            valueState = mutableStateOf(docSn.sn.orEmpty()),
            title = docSn.currentSnType?.name?.ifEmpty { null }
                ?: resourcesProvider.getString(R.string.enum_input_field_sn),
            placeholder = resourcesProvider.getString(R.string.placeholder_edit_button_edit_value),
            positive = resourcesProvider.getString(R.string.action_accept) to { value: String ->
                scope.launch {
                    // The sheet is hidden before onSelect receives the value, in the same order as
                    // the text sheet.
                    bottomSheetState.hide()
                    onSelect(value)
                }
                Unit
            },
            dateRange = Date(0)..Date(Long.MAX_VALUE),
            mask = mask
        )
    )
}

internal fun handleDocEvent(
    docEvent: DocEvent,
    viewModel: DocEnterSnViewModel
) {
    // Only barcode and RFID scans reach the view model. Any other doc event is ignored on this
    // step.
    when (docEvent) {
        is DocEvent.BarcodeScanned -> viewModel.onBarcodeScanned(docEvent.barcodeArgs)
        is DocEvent.RfidScanned -> viewModel.onRfidScanned(docEvent.rfidArgs)
        else -> Unit
    }
}

internal suspend fun handleViewModelEvent(
    screenState: DocEnterSnScreenState,
    navigator: DocNavigator,
    event: DocEnterSnViewModel.Event,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus,
    failureHandler: FailureHandler,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    viewModel: DocEnterSnViewModel,
) {
    // CommitStep hands the details, scan info and barcode args to the navigator as the EnterSn
    // step output. ShowBaseStep returns to the base step, and Error is shown directly. Every other
    // event updates the screen state, which may report back a notification event that is handled
    // below.
    when (event) {
        is DocEnterSnViewModel.Event.CommitStep -> navigator.commitStep(
            DocStepParams.Out.EnterSn(event.docDetails, event.scanInfo, event.barcodeArgs)
        )

        DocEnterSnViewModel.Event.ShowBaseStep -> navigator.navigateToBase()

        is DocEnterSnViewModel.Event.Error -> notificationBus.showError(event.failure)

        else -> screenState.handleScreenEvent(event, failureHandler) { notificationEvent ->
            when (notificationEvent) {
                is DocEnterSnScreenState.NotificationEvent.ShowError ->
                    notificationEvent.failureResult?.let { notificationBus.showError(it) }

                is DocEnterSnScreenState.NotificationEvent.ShowTaskWillBeExceedBottomSheet ->
                    showTaskExceedBottomSheet(
                        resourcesProvider = resourcesProvider,
                        bottomSheetState = bottomSheetState,
                        coroutineScope = coroutineScope,
                        viewModel = viewModel,
                        snName = notificationEvent.snName,
                        snValue = notificationEvent.snValue
                    )
            }
        }
    }
}

/**
 * Asks whether to commit a serial number that exceeds the task.
 */
private suspend fun showTaskExceedBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    viewModel: DocEnterSnViewModel,
    snName: String?,
    snValue: String,
) {
    // With snName "Lot" and snValue "123", the text reads "Lot: 123". A null or empty name uses
    // the generic task-exceeded label instead.
    val snLabel = snName?.ifEmpty { null }?.let { "$it:" }
        ?: resourcesProvider.getString(R.string.dialog_doc_details_task_exceeded_sn_with_data)
    // The sheet is marked not cancelable. Both answers hide it first and then tell the view model:
    // yes calls onCommitTaskExceed and no calls onCommitTaskRejected.
    bottomSheetState.show(
        AppBottomSheetState.Content.Commit(
            title = resourcesProvider.getString(R.string.dialog_doc_details_task_exceeded_title),
            text = "$snLabel $snValue",
            isCancelable = false,
            positive = resourcesProvider.getString(R.string.action_yes) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    viewModel.onCommitTaskExceed()
                }
                Unit
            },
            negative = resourcesProvider.getString(R.string.action_no) to {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    viewModel.onCommitTaskRejected()
                }
                Unit
            }
        )
    )
}
