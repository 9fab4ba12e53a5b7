/*
 * Renders the EGAIS data confirmation step of a document. The screen asks the view model whether
 * the data is correct, shows the card data with a match chip, and puts an accept button in the
 * shared document bottom bar. View model events go through handleViewModelEvent. CommitStep hides
 * progress and passes the details and scanInfo to the document navigator. Every other event goes
 * to the screen state, whose callback turns notification events into progress or error dialogs.
 * The toolbar, bottom bar, notification bus, navigator and resources all come from composition
 * locals, so an enclosing host must provide them.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.commit

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalDocBottomBar
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppText
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.HintSmallText
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.negativeChipStyle
import com.galnodex.datamobilex.ui.base.view.positiveChipStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.presentation.doc.DocBottomBarState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

import org.koin.androidx.compose.koinViewModel

/**
 * Shows the card data and a match/mismatch chip for the EGAIS data, with an accept button in the
 * bottom bar. Each LaunchedEffect keyed on Unit runs once when the screen enters composition. None
 * of those restarts when details or scanInfo change, so the first values received are the ones
 * used. The bottom bar effect is keyed on details and is applied again when they change.
 */
@Composable
fun DocEgaisCommitDataScreen(
    model: DocEgaisCommitDataViewModel = koinViewModel(),
    details: DocDetails?,
    scanInfo: ScanInfo,
) {
    val resourcesProvider = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val docBottomBarState = LocalDocBottomBar.current
    val docNavigator = LocalDocNavigator.current

    val scrollState = rememberScrollState()
    // Remembered across recompositions; its state.isCorrect drives the chip, and events not
    // handled directly are handed to it in handleViewModelEvent.
    val screenState = rememberDocEgaisCommitDataScreenState()

    // The details are passed as received, including null; the request is made only once, on entry.
    LaunchedEffect(Unit) {
        model.onRequestEgaisIsCorrect(details)
    }
    LaunchedEffect(Unit) {
        docBottomBarState.isToolbarActionsVisible = true
        setupToolbarState(
            resourcesProvider = resourcesProvider,
            toolbarState = toolbarState,
            scrollState = scrollState
        )
    }
    // Keyed on details so the button is rebuilt whenever details change and its onClick commits
    // the current details rather than the first ones.
    LaunchedEffect(details) {
        setupBottomBar(
            docBottomBarState = docBottomBarState,
            viewModel = model,
            resourcesProvider = resourcesProvider,
            docDetails = details
        )
    }
    // Collection lasts as long as the screen stays in composition and is cancelled when it leaves,
    // so no events are handled after that.
    LaunchedEffect(Unit) {
        model.eventFlow.collect { event ->
            handleViewModelEvent(
                event = event,
                navigator = docNavigator,
                notificationBus = notificationBus,
                screenState = screenState,
                resourcesProvider = resourcesProvider,
                viewModel = model,
                scanInfo = scanInfo
            )
        }
    }
    // verticalScroll comes before padding and fillMaxSize, so the padding scrolls with the
    // content; the same scrollState is given to the toolbar.
    Column(
        modifier = Modifier
            .verticalScroll(scrollState)
            .padding(AppPadding.content)
            .fillMaxSize()
    ) {
        DocEgaisCommitContent(
            provider = resourcesProvider,
            details = details,
            isCorrect = screenState.state.isCorrect
        )
    }
}

/**
 * Routes one view model event; only CommitStep is handled here, and the rest reaches the
 * notification bus through the screen state.
 */
internal suspend fun handleViewModelEvent(
    event: DocEgaisCommitDataViewModel.Event,
    navigator: DocNavigator,
    notificationBus: NotificationBus,
    screenState: DocEgaisCommitDataScreenState,
    resourcesProvider: ResourcesProvider,
    viewModel: DocEgaisCommitDataViewModel,
    scanInfo: ScanInfo,
) {
    when (event) {
        is DocEgaisCommitDataViewModel.Event.CommitStep -> {
            // Hides progress before navigating, so a dialog shown for InProcess does not stay over
            // the next step.
            notificationBus.hideProgress()
            // Carries the committed details from the event with the screen's scanInfo to the
            // navigator; the third argument is left null.
            val outParams = DocStepParams.Out.EnterCommitEgaisData(
                event.docDetails,
                scanInfo,
                null
            )
            navigator.commitStep(outParams)
        }

        else -> {
            // The callback receives the notification events the screen state derives from the
            // event and turns them into dialog changes.
            screenState.handleScreenEvent(event) { notificationEvent ->
                handleNotificationEvent(
                    notificationEvent = notificationEvent,
                    notificationBus = notificationBus,
                    resourcesProvider = resourcesProvider,
                    viewModel = viewModel
                )
            }
        }
    }
}

/**
 * Pressing the button requires non-null docDetails, because the click handler dereferences them
 * with !! and a null value throws there.
 */
private fun setupBottomBar(
    docBottomBarState: DocBottomBarState,
    viewModel: DocEgaisCommitDataViewModel,
    resourcesProvider: ResourcesProvider,
    docDetails: DocDetails?,
) {
    // The button fills the width and uses the content padding, matching the column's inner
    // padding.
    docBottomBarState.applyTopContent {
        AppButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppPadding.content),
            text = resourcesProvider.getString(R.string.action_accept),
            style = positiveFilledButtonStyle(),
            onClick = {
                viewModel.egaisArtCommit(
                    docDetails = docDetails!!
                )
            }
        )
    }
}

/**
 * Sets the toolbar title, turns search off, shows the back arrow and gives the toolbar the same
 * scroll state as the screen's column.
 */
private fun setupToolbarState(
    resourcesProvider: ResourcesProvider,
    toolbarState: AppToolbarState,
    scrollState: ScrollState,
) {
    toolbarState.apply {
        title = resourcesProvider.getString(R.string.title_form_commit_egais_data)
        setupSearch(false)
        navigation.apply {
            isShowBack = true
        }
        this.scrollState = scrollState
    }
}

/**
 * Maps notification events to the bus; any event type not listed falls into the empty else branch
 * and is ignored.
 */
private suspend fun handleNotificationEvent(
    notificationEvent: DocEgaisCommitDataScreenState.NotificationEvent,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider,
    viewModel: DocEgaisCommitDataViewModel,
) {
    when (notificationEvent) {
        is DocEgaisCommitDataScreenState.NotificationEvent.Fail -> {
            // Progress is hidden first, so the error is not shown behind a still-open progress
            // dialog.
            notificationBus.hideProgress()
            notificationBus.showError(notificationEvent.failure)
        }

        DocEgaisCommitDataScreenState.NotificationEvent.Finished -> {
            notificationBus.hideProgress()
        }

        // Shown while the commit is running; a later Fail or Finished event hides it.
        DocEgaisCommitDataScreenState.NotificationEvent.InProcess -> {
            val progressParams = ProgressParams(
                text = resourcesProvider.getString(R.string.dialog_creating_art_message)
            )
            notificationBus.showProgress(progressParams)
        }

        else -> {}
    }
}

@Composable
private fun DocEgaisCommitContent(
    provider: ResourcesProvider,
    details: DocDetails?,
    isCorrect: Boolean,
) {
    // Null details give a null art, which is still passed on, so the content lambda must handle a
    // missing art.
    val art = details?.art

    AppCard {
        AppCardBox {
            // Builds the content object and invokes it with the AppCardBox scope as receiver.
            DocEgaisCommitContentLambda(
                art = art,
                resourcesProvider = provider,
                isCorrect = isCorrect
            ).content(this)
        }
    }
}

/**
 * Lays out six EGAIS fields: alcocode and manufacturer at full width, then two rows with two equal
 * columns each. The values are shown exactly as given, so formatting such as a percent sign must
 * be done by the caller.
 */
@Composable
fun CommonEgaisData(
    artName: String,
    alcocode: String,
    manufacturer: String,
    percentAlco: String,
    capacity: String,
    typeAlco: String,
    provider: ResourcesProvider,
) {
    Column {
        EgaisInfoBlock(
            provider.getString(R.string.title_settings_doc_view_egais_alcocode),
            alcocode
        )
        EgaisInfoBlock(
            provider.getString(R.string.title_settings_doc_view_egais_manufacturer),
            manufacturer
        )
        // Both boxes have weight 1f, so each takes half the row. Top alignment keeps the titles
        // level when one value wraps to more lines.
        Row(verticalAlignment = Alignment.Top) {
            Box(modifier = Modifier.weight(1f)) {
                EgaisInfoBlock(
                    provider.getString(R.string.title_settings_doc_view_egais_percent_alco),
                    percentAlco
                )
            }
            Box(modifier = Modifier.weight(1f)) {
                EgaisInfoBlock(
                    provider.getString(R.string.title_settings_doc_view_egais_capacity),
                    capacity
                )
            }
        }
        Row(verticalAlignment = Alignment.Top) {
            Box(modifier = Modifier.weight(1f)) {
                EgaisInfoBlock(
                    provider.getString(R.string.title_settings_doc_view_egais_type_alco),
                    typeAlco
                )
            }
            Box(modifier = Modifier.weight(1f)) {
                EgaisInfoBlock(
                    provider.getString(R.string.title_settings_doc_view_art_name),
                    artName
                )
            }
        }
    }
}

@Composable
private fun EgaisInfoBlock(title: String, egaisData: String) {
    Column(
        modifier = Modifier
            .padding(vertical = 4.dp)
    ) {
        HintSmallText(title)
        AppText(egaisData)
    }
}

@Composable
fun EgaisDataState(
    provider: ResourcesProvider,
    isCorrect: Boolean
) {
    if (isCorrect) {
        Chip(
            text = provider.getString(R.string.title_form_egais_data_match),
            style = positiveChipStyle(),
        )
    } else {
        Chip(
            text = provider.getString(R.string.title_form_egais_data_not_match),
            style = negativeChipStyle(),
        )
    }
}

/**
 * Renders the screen with preview details, an empty ScanInfo and the stub view model, so no real
 * scanning or commit runs.
 */
@Preview(showSystemUi = false, showBackground = true)
@Composable
private fun DocEgaisCommitDataScreenPreview() {
    AppThemePreview { previewData ->
        DocEgaisCommitDataScreen(
            details = com.galnodex.datamobilex.theme.PreviewHelper.getDocDetails(),
            model = getPreviewViewModel(previewData.scanManager, previewData.settingsManager),
            scanInfo = ScanInfo(),
        )
    }
}

/**
 * Builds an anonymous view model that takes its scanManager from the preview data and turns
 * sequence scanning off. Its overridden actions do nothing, so the onRequestEgaisIsCorrect call on
 * entry and the accept button have no effect in the preview.
 */
fun getPreviewViewModel(
    scanManager: ScanManager,
    settingsManager: SettingsManager,
): DocEgaisCommitDataViewModel =
    object : DocEgaisCommitDataViewModel() {
        override val scanManager: ScanManager = scanManager

        override fun isUseSequenceScan(): Boolean = false

        override fun onRequestEgaisIsCorrect(docDetails: DocDetails?) {}

        override fun egaisArtCommit(docDetails: DocDetails) {}

        override fun cancelCreateArt() {}
    }
