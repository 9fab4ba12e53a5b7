/*
 * Renders the form for adding a new article to a document, or for binding a barcode to an existing
 * article, and sends the entered values to the view model on save. DocCreateArtScreen reads the
 * host's shared state from composition locals and starts three effects: it feeds the view model's
 * event flow into DocCreateArtEventCollector, adjusts the toolbar and scan flags, and initialises
 * the view model. It then lays out two cards above a save footer. The show*BottomSheet helpers
 * open edit or select sheets on the shared AppBottomSheetState and return the committed value
 * through onCommit. handleNotificationEvent turns unit-loading events into progress and error
 * notifications, and the preview helpers supply a sample state and a do-nothing view model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import org.koin.androidx.compose.koinViewModel

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.utils.KeyboardCorrector
import com.galnodex.datamobilex.common.utils.TypeCorrector
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.backgroundSecondary
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDoc
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import com.galnodex.datamobilex.ui.presentation.doc.create_art.DocCreateArtScreenState.Mode
import com.galnodex.datamobilex.ui.presentation.doc.create_art.DocCreateArtScreenState.NotificationEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each LaunchedEffect below is keyed on Unit, so it runs once while the screen stays in
 * composition and is not restarted when barcodeArgs, scanInfo, art or mode change on a later
 * recomposition.
 */
@Composable
fun DocCreateArtScreen(
    model: DocCreateArtViewModel = koinViewModel(),
    barcodeArgs: BarcodeArgs,
    scanInfo: ScanInfo,
    art: Art? = null,
    mode: DocCreateArtScreenState.Mode,
) {
    val resources = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val doc = LocalDoc.current
    // UI
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    // Host-level screen state, separate from the local form `state` created below; only its scan
    // flags are touched here.
    val screenState = LocalScreenState.current
    // Navigation
    val navigator = LocalDocNavigator.current
    // State
    val coroutineScope = rememberCoroutineScope()
    // Form state built from the incoming barcode and mode; the footer and the save callback read
    // their values from it.
    val state = rememberDocCreateArtScreenState(barcodeArgs, mode)
    val scrollState = rememberScrollState()

    // Handle view model events
    LaunchedEffect(Unit) {
        // Collection suspends for as long as the effect lives, so the collector handles every view
        // model event until the screen leaves composition; it is given the local form state, not
        // the host screenState.
        model.eventFlow.collect(
            DocCreateArtEventCollector(
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo,
                coroutineScope = coroutineScope,
                screenState = state,
                navigator = navigator,
                resourcesProvider = resources,
                notificationManager = notificationBus,
            )
        )
    }

    // Set toolbar state at UI
    LaunchedEffect(Unit) {
        // Switches off scanning and the soft floating scan button on the host while this form is
        // shown.
        screenState.run {
            canScan = false
            hasSoftFloatingScanButton = false
        }
        toolbarState.title = resources.getString(R.string.dialog_art_add_new_process_message)
    }

    // Initialize view model with document, art to bind and barcode
    LaunchedEffect(Unit) {
        // Gives the view model the document from LocalDoc, the article to bind (null when creating
        // a new one), the barcode and the mode.
        model.init(
            doc = doc,
            artForBind = art,
            barcodeArgs = barcodeArgs,
            mode = mode,
        )
    }

    DocCreateArtScreenContent(
        scrollState = scrollState,
        screenState = state,
        scope = coroutineScope,
        bottomSheetState = bottomSheetState,
        onSaveDataClicked = remember(model, state) {
            // The callback is remembered per model and state, so its identity stays stable across
            // recompositions; because it reads the state fields only when it is clicked, it always
            // sends the current name, barcode, unit, coefficient and serial-number type.
            fun() {
                model.save(
                    artName = state.artName,
                    barcode = state.barcode,
                    unit = state.unit,
                    coef = state.coef,
                    barcodeUseSnType = state.barcodeUseSnType
                )
            }
        }
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun DocCreateArtScreenContent(
    scrollState: ScrollState,
    screenState: DocCreateArtScreenState,
    scope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    onSaveDataClicked: () -> Unit
) {

    // The constraint layout puts the scrollable content between the top of the screen and the top
    // of the footer, so the fields never scroll underneath the save button.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize(),
    ) {
        val (screenContent, footer) = createRefs()

        Content(
            modifier = Modifier
                .verticalScroll(scrollState)
                .padding(AppPadding.content)
                .constrainAs(screenContent) {
                    top.linkTo(parent.top)
                    bottom.linkTo(footer.top)
                    // fillToConstraints gives the column exactly the height between the parent top
                    // and the footer, which bounds verticalScroll; an unbounded height would leave
                    // nothing to scroll.
                    height = Dimension.fillToConstraints
                },
            state = screenState,
            scope = scope,
            bottomSheetState = bottomSheetState,
        )
        FooterContent(
            state = screenState,
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(footer) {
                    // Only the bottom edge is constrained, so the footer's own height decides
                    // where the content area ends.
                    bottom.linkTo(parent.bottom)
                },
            onSaveDataClicked = onSaveDataClicked
        )

    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun Content(
    modifier: Modifier,
    state: DocCreateArtScreenState,
    scope: CoroutineScope,
    bottomSheetState: AppBottomSheetState
) {
    val resources = LocalResources.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Card 1
        AppCard(Modifier.fillMaxWidth()) {
            AppCardBox(Modifier.fillMaxWidth()) {
                // The name card gets the bottom sheet state and scope so that its sheets can be
                // opened from inside it.
                KtArtNameContent(resources, state, bottomSheetState, scope)
            }
        }
        // Space
        Spacer(Modifier.height(AppSize.listSpacer))
        // Card 2
        AppCard(Modifier.fillMaxWidth()) {
            AppCardBox(Modifier.fillMaxWidth()) {
                // The parameters card gets the same resources, state, sheet state and scope as the
                // name card.
                KtParamsContent(resources, state, bottomSheetState, scope)
            }
        }
    }
}

@Composable
private fun FooterContent(
    state: DocCreateArtScreenState,
    modifier: Modifier,
    onSaveDataClicked: () -> Unit,
) {
    // In BIND_BARCODE mode an article to bind must be present and the name is ignored; in any
    // other mode the name must be non-empty. Every mode also needs a non-empty barcode and a unit.
    // For example, name "Milk", barcode "4600" and unit null leaves save disabled. The coefficient
    // and serial-number type are never checked here.
    val isSaveEnabled = (if (state.mode == DocCreateArtScreenState.Mode.BIND_BARCODE)
        state.artToBind != null
    else
        !state.artName.isNullOrEmpty()) && !state.barcode.isNullOrEmpty() && state.unit != null
    val resources = LocalResources.current
    // The outer box adds 4dp of vertical spacing around the footer, and the inner box paints the
    // secondary background across the full width.
    Box(
        modifier = modifier
            .padding(horizontal = 0.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.backgroundSecondary),
            contentAlignment = Alignment.TopStart
        ) {
            // The same isSaveEnabled flag drives both clickability and the button style, so the
            // button's look always matches whether it can be pressed.
            AppButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(AppPadding.content),
                onClick = onSaveDataClicked,
                enabled = isSaveEnabled,
                text = resources.getString(R.string.action_save),
                style = positiveFilledButtonStyle(enabled = isSaveEnabled)
            )
        }
    }
}

/**
 * Показывает ввод названия товара.
 */
fun showEnterNameBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    currentName: String?,
    onCommit: (name: String) -> Unit
) {
    // The sheet is shown from a coroutine launched on coroutineScope, so this function returns
    // without waiting for the sheet to open.
    coroutineScope.launch {
        // The dataState starts as SUCCESS, so the sheet shows its input at once. A null
        // currentName opens as an empty field, and the EmptyStringValidator rejects an empty entry
        // with the error text. Accept and cancel get the same scope and sheet state, so they can
        // act on the sheet.
        bottomSheetState.show(
            AppBottomSheetState.Content.EditText(
                dataState = mutableStateOf(
                    BottomSheetData(
                        state = BottomSheetDataState.SUCCESS,
                    )
                ),
                valueState = mutableStateOf(currentName.orEmpty()),
                title = resourcesProvider.getString(R.string.title_art_add_name),
                positive = Pair(
                    first = resourcesProvider.getString(R.string.action_accept),
                    second = EnterNameCommit(coroutineScope, bottomSheetState, onCommit)
                ),
                negative = Pair(
                    first = resourcesProvider.getString(R.string.action_cancel),
                    second = EnterNameDismiss(coroutineScope, bottomSheetState)
                ),
                validators = listOf(
                    EmptyStringValidator(
                        resourcesProvider.getString(R.string.error_value_data_cant_be_empty)
                    )
                ),
                keyboardType = KeyboardType.Text,
            )
        )
    }
}

/**
 * Показывает ввод количества товара в штрихкоде.
 */
fun showEnterQuantBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    currentQuant: Float,
    onCommit: (quant: Float) -> Unit
) {
    // The quantity is edited as a float starting from currentQuant, and input is filtered by the
    // FLOAT_POSITIVE keyboard corrector. Unlike the name sheet, no validators list is passed.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.EditFloat(
                dataState = mutableStateOf(
                    BottomSheetData(
                        state = BottomSheetDataState.SUCCESS,
                    )
                ),
                title = resourcesProvider.getString(R.string.title_art_add_barcode_quant),
                valueState = mutableStateOf(currentQuant),
                positive = Pair(
                    first = resourcesProvider.getString(R.string.action_accept),
                    second = EnterQuantCommitLambda(coroutineScope, bottomSheetState, onCommit)
                ),
                negative = Pair(
                    first = resourcesProvider.getString(R.string.action_cancel),
                    second = EnterQuantDismissLambda(coroutineScope, bottomSheetState)
                ),
                keyboardCorrector = KeyboardCorrector(TypeCorrector.FLOAT_POSITIVE),
            )
        )
    }
}

/**
 * Показывает выбор единицы измерения.
 */
fun showSelectUnitBottomSheet(
    bottomSheetState: AppBottomSheetState,
    screenState: DocCreateArtScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    currentUnit: UnitEntity?,
    onCommit: (unit: UnitEntity) -> Unit
) {
    // A null allowedUnits becomes an empty list. The list is captured once here, so a later change
    // to allowedUnits does not update a sheet that is already open.
    val units = screenState.allowedUnits ?: emptyList()
    // The preselected index is the first unit whose id equals currentUnit's id, or -1 when none
    // matches. This sheet has only a select button and no cancel pair.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(
                    BottomSheetData(
                        state = BottomSheetDataState.SUCCESS,
                    )
                ),
                selectedValueState = mutableStateOf(units.indexOfFirst { it.id == currentUnit?.id }),
                title = resourcesProvider.getString(R.string.title_art_add_barcode_name_unit),
                values = units,
                textItem = SelectUnitNameLambda,
                positive = Pair(
                    first = resourcesProvider.getString(R.string.action_select),
                    second = SelectUnitCommitLambda(coroutineScope, onCommit, bottomSheetState)
                )
            )
        )
    }
}

/**
 * Показывает выбор способа использования серийного номера для штрихкода.
 */
fun showSelectUseSnTypeBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    currentUseSnType: BarcodeUseSnType?,
    onCommit: (unit: BarcodeUseSnType) -> Unit
) {
    // All serial-number usage types are offered, in their enum declaration order.
    val items = BarcodeUseSnType.values().toList()
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                dataState = mutableStateOf(
                    BottomSheetData(
                        state = BottomSheetDataState.SUCCESS,
                    )
                ),
                selectedValueState = mutableStateOf(items.indexOfFirst {
                    // A null currentUseSnType, or a null id, makes the check false for every item,
                    // so indexOfFirst returns -1 and nothing is preselected.
                    currentUseSnType?.id?.let { id ->
                        it.id == id
                    } ?: false
                }),
                title = resourcesProvider.getString(R.string.title_art_use_sn),
                values = items,
                textItem = SelectUseSnTypeNameLambda(resourcesProvider),
                positive = Pair(
                    first = resourcesProvider.getString(R.string.action_select),
                    second = SelectUseSnTypeCommitLambda(coroutineScope, onCommit, bottomSheetState)
                )
            )
        )
    }
}

/**
 * Only the three unit-loading events are handled, and any other notification event is ignored. On
 * Fail the progress indicator is hidden before the error is shown, so the error is not left under
 * a loading dialog.
 */
internal suspend fun handleNotificationEvent(
    event: DocCreateArtScreenState.NotificationEvent, resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus
) {
    when (event) {
        is NotificationEvent.LoadUnits.InProcess -> {
            // Progress is shown with the generic loading message while the units are being
            // fetched.
            notificationBus.showProgress(
                params = ProgressParams(
                    text = resourcesProvider.getString(R.string.dialog_loading_message)
                )
            )
        }

        is NotificationEvent.LoadUnits.Loaded -> {
            // Loading finished successfully, so only the progress indicator is removed.
            notificationBus.hideProgress()
        }

        is NotificationEvent.LoadUnits.Fail -> {
            notificationBus.apply {
                hideProgress()
                showError(event.failure)
            }
        }

        else -> {}
    }
}

@Composable
private fun DocCreateArtScreenPreview() {
    AppThemePreview {
        // The preview renders the layout without a view model: the form state comes from a sample
        // barcode in BIND_BARCODE mode, the save callback does nothing, and a new
        // AppBottomSheetState is built from a remembered scope and the current density instead of
        // LocalBottomSheetState.
        DocCreateArtScreenContent(
            scrollState = rememberScrollState(),
            screenState = rememberDocCreateArtScreenState(
                args = BarcodeArgs("18472635465"), mode = Mode.BIND_BARCODE
            ),
            scope = rememberCoroutineScope(),
            bottomSheetState = AppBottomSheetState(rememberCoroutineScope(), androidx.compose.ui.platform.LocalDensity.current),
            onSaveDataClicked = {}
        )
    }
}

/**
 * A view model whose init and save do nothing. It only exposes the scanManager it is given and
 * reports that sequence scanning is off.
 */
internal fun getPreviewViewModel(scanManager: ScanManager) = object : DocCreateArtViewModel() {
    override val scanManager = scanManager
    override suspend fun init(
        doc: Doc,
        artForBind: Art?,
        barcodeArgs: BarcodeArgs?,
        mode: Mode,
    ) {
    }

    // Always false, so no sequence-scan behaviour is triggered through this stub.
    override fun isUseSequenceScan(): Boolean = false

    override fun save(
        artName: String?,
        barcode: String?,
        unit: UnitEntity?,
        coef: Float,
        barcodeUseSnType: BarcodeUseSnType
    ) {
    }
}
