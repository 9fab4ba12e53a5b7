/*
 * Shows the Data Matrix scan step of an EGAIS document as a scan placeholder and routes scans
 * between the document, the view model and the navigator. On start it turns on scanning, sets the
 * toolbar title and hands the view model the step's details together with the document, doc info
 * and scan info from composition locals. Scanned barcodes from the document event flow go to the
 * view model. Its events either commit the step or go to the screen state, with failures shown as
 * an error plus sound.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.dm

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocEvents
import com.galnodex.datamobilex.theme.LocalDocInfo
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.DoScanPlaceholder
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import org.koin.androidx.compose.koinViewModel

@Composable
fun DocEgaisEnterDmScreen(
    toolbarState: AppToolbarState,
    appScreenState: AppScreenState,
    model: DocEgaisEnterDmViewModel = koinViewModel(),
    navigator: DocNavigator,
    docDetails: DocDetails,
    args: BarcodeArgs?,
    scanInfo: ScanInfo,
) {
    val resources = LocalResources.current
    val docEvents = LocalDocEvents.current
    val doc = LocalDoc.current
    val docInfo = LocalDocInfo.current
    val notificationBus = LocalNotificationBus.current
    val soundManager = LocalSoundManager.current
    // The screen state starts in USUAL content state; the view model's events may change it later
    // through handleEvent.
    val screenState = rememberDocEgaisEnterDmScreenState(DocEgaisEnterDmScreenState.ContentState.USUAL)

    // Keying on Unit runs this block once when the screen enters composition, not again on
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        setupAppScreenState(appScreenState)
        toolbarState.title = resources.getString(R.string.title_form_scan_data_matrix)
    }

    // Each collect suspends while its flow is collected, so the two flows need separate effects to
    // be collected at the same time.
    LaunchedEffect(key1 = Unit) {
        docEvents.eventFlow.collect {
            handleDocEvent(it, model)
        }
    }
    LaunchedEffect(key1 = Unit) {
        model.eventFlow.collect {
            handleViewModelEvent(
                screenState,
                navigator,
                it,
                args,
                scanInfo,
                notificationBus,
                soundManager
            )
        }
    }
    // Uses the doc and doc info read from composition locals above, not values passed in as
    // parameters.
    LaunchedEffect(key1 = Unit) {
        model.init(docDetails, doc, docInfo, scanInfo)
    }
    // Clears the toolbar's additional items when the screen leaves composition, so they do not
    // remain on the next screen.
    DisposableEffect(key1 = Unit) {
        onDispose {
            toolbarState.hideAdditional()
        }
    }
    PlaceholderContent()
}

private suspend fun handleViewModelEvent(
    screenState: DocEgaisEnterDmScreenState,
    navigator: DocNavigator,
    event: DocEgaisEnterDmViewModel.Event,
    barcodeArgs: BarcodeArgs?,
    scanInfo: ScanInfo,
    notificationBus: NotificationBus,
    soundManager: SoundManager,
) {
    // The committed step takes its document details from the event, but the scan info and barcode
    // args are the ones given to the screen.
    if (event is DocEgaisEnterDmViewModel.Event.BarcodeScanned.CommitStep) {
        navigator.commitStep(
            DocStepParams.Out.EnterScanDataMatrix(
                event.docDetails, scanInfo, barcodeArgs
            )
        )
    } else {
        // Every other event goes to the screen state; when it reports a failure, the failure is
        // shown as an error and the ERROR sound plays if sounds are allowed.
        screenState.handleEvent(
            event,
            notificationEvent = { fail ->
                notificationBus.showError(fail.failure)
                soundManager.playSoundIfAllow(SoundType.ERROR)
            },
        )
    }
}

private fun handleDocEvent(
    docEvent: DocEvent,
    viewModel: DocEgaisEnterDmViewModel,
) {
    // Only barcode scans are forwarded; other document events are ignored here.
    if (docEvent is DocEvent.BarcodeScanned) {
        viewModel.onBarcodeScanned(docEvent.barcodeArgs)
    }
}

/**
 * Enables scanning and the on-screen floating scan button.
 */
private fun setupAppScreenState(appScreenState: AppScreenState) {
    appScreenState.apply {
        canScan = true
        hasSoftFloatingScanButton = true
    }
}

@Composable
private fun PlaceholderContent() {
    val modifier = Modifier.fillMaxSize()
    val resources = LocalResources.current
    DoScanPlaceholder(
        modifier, resources.getString(R.string.title_doc_template_do_scan_datamatrix)
    )
}

@Preview
@Composable
private fun DocEgaisEnterDmScreenPreview() {
    // The screen is built from the preview helper data, with a fixed barcode and a default
    // ScanInfo.
    AppThemePreview(content = ComposableSingletons.docEgaisEnterDmScreenPreview)
}

/**
 * Preview stub: its lateinit properties are never assigned, so reading them throws, and init and
 * onBarcodeScanned do nothing.
 */
internal fun getPreviewViewModel(
    scanManager: ScanManager, settingsManager: SettingsManager
): DocEgaisEnterDmViewModel = object : DocEgaisEnterDmViewModel() {
    override lateinit var docDetails: DocDetails
    override lateinit var doc: Doc
    override lateinit var docInfo: DocInfo
    override lateinit var scanInfo: ScanInfo

    override val scanManager: ScanManager = scanManager

    override fun isUseSequenceScan(): Boolean = false

    override fun init(
        docDetails: DocDetails, doc: Doc, docInfo: DocInfo, scanInfo: ScanInfo
    ) = Unit

    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) = Unit
}
