/*
 * Shows the additional-form step in which the user picks one group of attribute values for a
 * document row, or switches to entering the values by hand. The entry composable reads the
 * document context from composition locals, builds the screen state and sets up the app, toolbar
 * and bottom bar once. It then starts collecting view-model events and calls `initialize` on the
 * model. While loading it shows an indicator; otherwise it shows a list with a details card
 * followed by one coloured card per attribute group. A tap on a group goes to the model, and the
 * model's events come back through `handleViewModelEvent`. Commit events hand the step to
 * `DocNavigator`, and notification events drive the progress and error display on
 * `NotificationBus`.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel
import kotlinx.coroutines.launch

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocLabel
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.interactors.sn.SNDocFormatUseCase
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.theme.docDetailItemUsual
import com.galnodex.datamobilex.theme.docDetailItemInProcess
import com.galnodex.datamobilex.theme.docDetailItemSuccess
import com.galnodex.datamobilex.theme.docDetailItemError
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocBottomBar
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalInnerBottomSheetState
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.primaryFilledButtonStyle
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.DocDetailsCard
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection.DocSelectAdditionalFormGroupScreenState.NotificationEvent
import com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection.DocSelectAdditionalFormGroupScreenState.ScreenState.LOADING
import com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection.DocSelectAdditionalFormGroupScreenState.ScreenState.USUAL
import com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection.DocSelectAdditionalFormGroupViewModel.Event

/**
 * Entry point of the step. Arguments come from the navigation layer, and `model` is resolved
 * through Koin unless a caller passes one in.
 */
@Composable
fun DocSelectAdditionalFormGroupScreen(
    model: DocSelectAdditionalFormGroupViewModel = koinViewModel(),
    data: DocFormNavigationData?,
    details: DocDetails?,
    args: BarcodeArgs?,
    info: ScanInfo?,
    isFromBackStack: Boolean
) {
    // An explicit `details` argument wins. Otherwise a `Row` navigation payload supplies its own
    // details, and any other payload, or null, falls back to `DocDetails.empty()`. The same
    // resolved value feeds the screen state, the event handler and `initialize`, so all three see
    // one row.
    val photoDetails = details
        ?: if (data is DocFormNavigationData.Row) data.docDetails else DocDetails.empty()

    val resources = LocalResources.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val docBottomBarState = LocalDocBottomBar.current
    val docNavigator = LocalDocNavigator.current
    val appScreenState = LocalScreenState.current
    val listState = rememberLazyListState()
    // The filter comes from the document's task filter for the current operation type.
    val screenState = rememberDocSelectAdditionalFormGroupScreenState(
        docDetails = photoDetails,
        filter = doc.getFilterTypeByTask(docInfo.operationType)
    )

    // Keyed on `Unit`, so this setup runs once when the screen enters composition and does not run
    // again on recomposition.
    LaunchedEffect(Unit) {
        appScreenState.setupAppScreenState()
        toolbarState.setupToolbarState(resources)
        docBottomBarState.setupBottomBarState(model)
    }

    // This effect is declared before the `initialize` effect, so its collecting coroutine is
    // launched first. Each event is routed with the arguments captured here, including the
    // resolved `photoDetails`.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { event ->
            handleViewModelEvent(
                screenState,
                event,
                notificationBus,
                resources,
                docNavigator,
                photoDetails,
                info,
                args
            )
        }
    }

    // Passes the back-stack flag through to the model, together with the resolved details.
    LaunchedEffect(Unit) {
        model.initialize(doc, docInfo, info, data, photoDetails, isFromBackStack)
    }

    DocEnterAdditionalFormScreenContent(model, screenState, listState)
}

@Composable
private fun DocEnterAdditionalFormScreenContent(
    model: DocSelectAdditionalFormGroupViewModel,
    screenState: DocSelectAdditionalFormGroupScreenState,
    listState: LazyListState
) {
    // Any state other than `LOADING` and `USUAL` renders nothing.
    when (screenState.state) {
        LOADING -> LoadingScreenContent()
        USUAL -> ScreenDataContent(screenState, listState, model)
        else -> {}
    }
}

@Composable
private fun LoadingScreenContent() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.Center
    ) {
        LoadDataIndicator()
    }
}

@Composable
private fun ScreenDataContent(
    screenState: DocSelectAdditionalFormGroupScreenState,
    listState: LazyListState,
    model: DocSelectAdditionalFormGroupViewModel
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = AppPadding.content,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The details card is always the first list item, and the attribute groups follow it in
        // the order the screen state holds them.
        item {
            DocDetailsView(screenState.contentData, model)
        }
        // Tapping a group hands the whole `DocFormAttributesEntity` to the model, which decides
        // what to select.
        items(screenState.attributes) { attributes ->
            AttributesGroupSelectionContent(attributes) { model.checkAndSelectValuesFromGroup(it) }
        }
    }
}

@Composable
internal fun AttributesGroupSelectionContent(
    entity: DocFormAttributesEntity,
    onClicked: (DocFormAttributesEntity) -> Unit
) {
    val settings = LocalSettingsManager.current
    val filledAttributes = entity.getFilledAttributes()
    val logQty = entity.logQty
    val taskQty = entity.taskQty

    // Picks the accent by comparing the logged quantity with the task quantity. For example, with
    // a task of 5: a log of 0 is usual, 3 is in process, 5 is success and 6 is error. A zero log
    // is tested first, so 0 of 0 shows as usual, not success. The `else` branch is reached only
    // when none of the comparisons hold, for example with a NaN quantity.
    val colorPair =
        when {
            logQty == 0f -> MaterialTheme.colors.docDetailItemUsual
            logQty < taskQty -> MaterialTheme.colors.docDetailItemInProcess
            logQty == taskQty -> MaterialTheme.colors.docDetailItemSuccess
            logQty > taskQty -> MaterialTheme.colors.docDetailItemError
            else -> MaterialTheme.colors.docDetailItemUsual
        }

    // `IntrinsicSize.Max` gives the row a definite height, so the `fillMaxHeight` strip below
    // stretches to the full height of the card's content.
    AppCard(
        modifier = Modifier.height(IntrinsicSize.Max),
        onClick = {
            onClicked(entity)
        }
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // An 8 dp vertical bar in the status colour on the card's leading edge.
            Spacer(
                modifier = Modifier
                    .background(colorPair.primary)
                    .width(8.dp)
                    .fillMaxHeight()
            )
            // Weight 1 makes the values box take all the width left after the strip.
            AppCardBox(modifier = Modifier.weight(1f)) {
                AttributeValues(
                    filledAttributes = filledAttributes,
                    settings = settings,
                    colorPair = colorPair,
                    logQty = logQty,
                    taskQty = taskQty
                )
            }
        }
    }
}

@Composable
internal fun DocDetailsView(
    data: DocSelectAdditionalFormGroupScreenState.ContentData,
    model: DocSelectAdditionalFormGroupViewModel
) {
    val settings = LocalSettingsManager.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val bottomSheetState = LocalBottomSheetState.current
    val innerBottomSheetState = LocalInnerBottomSheetState.current
    val coroutineScope = rememberCoroutineScope()

    val view = data.view
    val label = data.label
    val filter = data.filter

    val artAttrsSettings = settings.artAttrs()
    // A missing currency becomes an empty string, so the card always receives a non-null value.
    val currency = settings.general().currency ?: ""
    val countDecimalSymbols = settings.docs().countDecimalSymbolsInQty

    val taskOperationType = docInfo.operationType
    val docSettingsByType = doc.getSettingsByType(docInfo.operationType)
    val taskExceedAction = docSettingsByType.taskExceedAction

    // Arguments are positional and must keep the order the `DocDetailCardViewData` constructor
    // expects. Here the view mode is fixed to `ARTS` and the quick-action list is empty.
    // `currentStep!!` requires the navigator to have a current step; a null step throws while
    // composing.
    val detailCardViewData = DocDetailCardViewData(
        model.snDocFormatUseCase,
        data.isAllowsTaskCheckByLicense,
        view,
        label,
        filter,
        false,
        taskOperationType,
        taskExceedAction,
        DocFilterViewModeInMix.ARTS,
        emptyList<DocArtQuickActionSettingsEntity>(),
        countDecimalSymbols,
        currency,
        artAttrsSettings,
        LocalDocNavigator.current.currentStep!!,
        settings.general().artNameOverflowMode,
        true,
        data.fastOperations,
        false,
        doc.getSettingsByType(docInfo.operationType).useKitMode,
        doc.template.isManualApplyArt,
        settings.docs().isNeedUpdateArtRestAfterScan
    )

    // `launch` returns a `Job`, so the trailing `Unit` makes the lambda return `Unit`. The fast
    // operation runs in the composition's coroutine scope, so it is cancelled if this card leaves
    // composition.
    val onFastActionClicked = rememberInvoke { operation: DocDetailCardViewData.CardFastOperation ->
        coroutineScope.launch {
            operation.runFastOperation(innerBottomSheetState, doc, data)
        }
        Unit
    }

    // Same pattern as above: opening the sheet with the full name suspends, so it is launched in
    // the composition scope.
    val onShowArtName = rememberInvoke { text: String ->
        coroutineScope.launch {
            showArtNameSheet(bottomSheetState, text)
        }
        Unit
    }

    // When the photo-load setting is `NOT_LOAD`, the image is shown only if the license provider
    // reports demo mode. Any other setting always shows it.
    DocDetailsCard(
        modifier = Modifier.fillMaxWidth(),
        docDetails = data.docDetails,
        doc = doc,
        viewData = detailCardViewData,
        isNeedShowImage = if (settings.general().typeLoadPhoto == TypeLoadPhoto.NOT_LOAD)
            LocalLicenseProvider.current.isDemoMode()
        else true,
        image = data.imageFile,

        withAdditionalData = true,
        onShowArtName = onShowArtName,
        onFastActionClicked = onFastActionClicked,
    )
}

/**
 * Content placed in the document bottom bar: a full-width button that switches the step to manual
 * entry.
 */
@Composable
private fun GroupSelectionBottomBarContent(onSwitchToManualEnterMode: () -> Unit) {
    val resources = LocalResources.current

    Box(
        modifier = Modifier.padding(AppPadding.content),
        contentAlignment = Alignment.TopStart

    ) {
        AppButton(
            modifier = Modifier.fillMaxWidth(),
            text = resources.getString(R.string.title_enter_attribute_value_manually),
            onClick = {
                onSwitchToManualEnterMode()
            },
            style = primaryFilledButtonStyle()
        )
    }
}

//region Helpers
private fun AppScreenState.setupAppScreenState() {
    // Scanning and the floating scan button are turned off while this screen is shown.
    canScan = false
    hasSoftFloatingScanButton = false
}

/**
 * Sets the toolbar title for attribute entry and passes `false` to `setupSearch`.
 */
private fun AppToolbarState.setupToolbarState(resources: ResourcesProvider) {
    title = resources.getString(R.string.hint_additional_form_enter_attributes)
    setupSearch(false)
}

private fun DocBottomBarState.setupBottomBarState(model: DocSelectAdditionalFormGroupViewModel) {
    // The bar is shown, but its toolbar actions are hidden; only the top content set below
    // appears.
    isVisible = true
    isToolbarActionsVisible = false
    // The callback is remembered with `model` as the key, so the same lambda instance is passed on
    // recomposition as long as the model does not change.
    applyTopContent {
        GroupSelectionBottomBarContent(
            remember(model) { { model.switchToManualEnterMode() } }
        )
    }
}

/**
 * Routes a view-model event. The two commit events finish the step through the navigator, and
 * `NavigateBack` pops it. Every other event goes to the screen state, which hands any notification
 * part back through the callback.
 */
internal suspend fun handleViewModelEvent(
    state: DocSelectAdditionalFormGroupScreenState,
    event: Event,
    notificationBus: NotificationBus,
    resources: ResourcesProvider,
    docNavigator: DocNavigator,
    details: DocDetails,
    info: ScanInfo?,
    args: BarcodeArgs?
) {
    when (event) {
        Event.CommitGroup -> {
            // With no `ScanInfo`, both commit events do nothing, and the step is not committed.
            info?.let {
                // The two commit paths differ only in this flag. Selecting a group sets it to
                // `true`, while the manual mode below clears it before committing the same step.
                info.skipAdditionalFormSteps = true
                commitStep(docNavigator, details, info, args)
            }
        }

        Event.MoveToManualEnterMode -> {
            info?.let {
                info.skipAdditionalFormSteps = false
                commitStep(docNavigator, details, info, args)
            }
        }

        Event.NavigateBack -> docNavigator.navigateBack()
        else -> state.handleScreenEvent(event) {
            handleNotificationEvent(
                notificationEvent = it,
                notificationBus = notificationBus,
                resources = resources
            )
        }
    }
}

private suspend fun commitStep(
    docNavigator: DocNavigator,
    details: DocDetails,
    info: ScanInfo,
    args: BarcodeArgs?
) {
    // Wraps the row details, scan info and optional barcode args into the step's output and
    // commits it to the navigator.
    docNavigator.commitStep(
        DocStepParams.Out.EnterAdditionalForm(
            details,
            info,
            args
        )
    )
}

private suspend fun handleNotificationEvent(
    notificationEvent: NotificationEvent,
    notificationBus: NotificationBus,
    resources: ResourcesProvider
) {
    // `Failed` hides the progress before showing the error, so the progress indicator does not
    // remain over the error. `InProcess` shows a progress message. Any other notification event is
    // ignored.
    when (notificationEvent) {
        NotificationEvent.Finished -> notificationBus.hideProgress()
        is NotificationEvent.Failed -> {
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
        }

        NotificationEvent.InProcess -> notificationBus.showProgress(
            ProgressParams(text = resources.getString(R.string.title_do_wait))
        )

        else -> Unit
    }
}
//endregion

//region Previews

@Preview(name = "Bottom bar content")
@Composable
private fun BottomBarContentPreview() {
    AppThemePreview {
        GroupSelectionBottomBarContent(onSwitchToManualEnterMode = {})
    }
}

/**
 * Builds a preview state in `USUAL` mode with a sample article and every fast-operation value, so
 * the preview renders the list, not the loading indicator.
 */
private fun getPreviewScreenState(
    attributes: List<DocFormAttributesEntity> = emptyList()
): DocSelectAdditionalFormGroupScreenState {
    return DocSelectAdditionalFormGroupScreenStateImpl(
        USUAL,
        attributes,
        DocDetails(
            art = Art().apply { name = "Сосиски сочные" }
        ),
        DocViewEntity(),
        DocLabel(),
        null,
        ArtAttrsSettingsEntity.empty(),
        false,
        DMDocFilters.ALL_DATA,
        DocDetailCardViewData.CardFastOperation.values().toList()
    )
}

private fun getPreviewViewModel(manager: ScanManager): DocSelectAdditionalFormGroupViewModel {
    // Stub model for previews: the use case comes from `PreviewHelper` and the scan manager from
    // the caller. Every action is a no-op, so nothing loads and taps have no effect.
    return object : DocSelectAdditionalFormGroupViewModel() {
        override val snDocFormatUseCase: SNDocFormatUseCase =
            PreviewHelper.getSNDocFormatUseCase()
        override val scanManager: ScanManager = manager

        override fun initialize(
            doc: Doc,
            docInfo: DocInfo,
            scanInfo: ScanInfo?,
            docFormNavigationData: DocFormNavigationData?,
            docDetails: DocDetails?,
            isFromBackStack: Boolean
        ) = Unit

        override fun checkAndSelectValuesFromGroup(attributes: DocFormAttributesEntity) = Unit
        /**
         * Always reports that sequence scanning is not used.
         */
        override fun isUseSequenceScan(): Boolean = false
        override fun switchToManualEnterMode() = Unit
    }
}
//endregion
