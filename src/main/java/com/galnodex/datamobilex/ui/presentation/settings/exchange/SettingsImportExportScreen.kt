/*
 * Renders the settings import/export screen in Compose: the entry composable reads ambient
 * providers, starts three one-shot effects (collecting view-model events, loading settings,
 * configuring the toolbar) and then picks content from the state's screenState. The data layout
 * pins a scrolling column of exchange and scanner cards above a footer with Import and Export
 * buttons. Each button opens a confirmation bottom sheet whose Yes action hides the sheet and asks
 * the view model to import or export for the current exchange type. View-model events go through
 * the state's handleEvent, which may emit notification events that handleImportExportEvent turns
 * into progress, snackbar or error calls on the notification bus.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType
import com.galnodex.datamobilex.common.extensions.description
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.elevation
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import org.koin.androidx.compose.koinViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Entry point; the default state starts in USUAL and takes merchantId and exchange type from the
 * settings manager as read during composition, so callers such as previews can pass their own
 * state and model instead.
 */
@Composable
fun SettingsImportExportScreen(
    model: SettingsImportExportViewModel = koinViewModel(),
    state: SettingsImportExportScreenState = rememberSettingsImportExportScreenState(
        screenState = SettingsImportExportScreenState.ScreenState.USUAL,
        merchantId = LocalSettingsManager.current.license().merchantId,
        exchangeType = LocalSettingsManager.current.general().appSettingsExchangeType,
    ),
) {
    // Despite its name this is the ResourcesProvider from LocalResources, used for strings here
    // and handed to the notification handler.
    val context = LocalResources.current
    val notificationBus = LocalNotificationBus.current
    val toolbarState = LocalToolbarState.current
    val bottomSheetState = LocalBottomSheetState.current
    // One scroll state is shared by the content's verticalScroll, the footer's elevation check and
    // the toolbar, so all three react to the same scroll position.
    val scrollState = rememberScrollState()
    // Scope tied to this composition; the bottom-sheet helpers launch show and hide in it because
    // those calls suspend.
    val coroutineScope = rememberCoroutineScope()

    // Collect events from view model
    LaunchedEffect(key1 = Unit) {
        // collect suspends for as long as the effect lives, which is why loading and toolbar setup
        // sit in their own effects; placed here, they would only run after the flow completed.
        model.eventFlow.collect { event ->
            state.handleEvent(event) { notificationEvent ->
                handleImportExportEvent(notificationEvent, context, notificationBus)
            }
        }
    }

    // Load settings
    LaunchedEffect(key1 = Unit) {
        // Keyed on Unit, so settings load once when the screen enters composition and not again on
        // recomposition.
        model.loadSettings()
    }

    // Toolbar title, search flag and scroll state are set once on entry; later recompositions do
    // not reapply them.
    LaunchedEffect(key1 = Unit) {
        toolbarState.title = context.getString(R.string.title_settings_import_export_settings_qr_json)
        toolbarState.setupSearch(false)
        toolbarState.scrollState = scrollState
    }

    SettingsImportExportScreenContent(state, scrollState, model, coroutineScope, bottomSheetState)
}

@Composable
private fun SettingsImportExportScreenContent(
    state: SettingsImportExportScreenState,
    scrollState: ScrollState,
    model: SettingsImportExportViewModel,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
) {
    // USUAL shows the data layout and LOADING shows the indicator; any other ScreenState value
    // renders nothing.
    when (state.screenState) {
        SettingsImportExportScreenState.ScreenState.USUAL -> DataContent(state, scrollState, model, coroutineScope, bottomSheetState)
        SettingsImportExportScreenState.ScreenState.LOADING -> LoadingContent()
        else -> {}
    }
}

@Composable
private fun LoadingContent() {
    // Fills the screen and pins the indicator to the top centre, inset by the loading-indicator
    // padding.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter
    ) {
        LoadDataIndicator()
    }
}

@Composable
internal fun DataContent(
    state: SettingsImportExportScreenState,
    scrollState: ScrollState,
    model: SettingsImportExportViewModel,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
) {
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        // Two references: the scrolling content and the footer it must sit above.
        val (content, footer) = createRefs()

        // Padding comes before constrainAs and verticalScroll comes after, so the scroll region is
        // the constrained box inside the padded area.
        ContentView(
            modifier = Modifier
                .padding(AppPadding.content)
                .constrainAs(content) {
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // Linking the content's bottom to the footer's top, with fillToConstraints
                    // height, makes the column take exactly the space above the footer instead of
                    // running underneath it.
                    bottom.linkTo(footer.top)
                }
                .verticalScroll(scrollState),
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            model = model,
            screenState = state,
        )

        Footer(
            modifier = Modifier.constrainAs(footer) {
                width = Dimension.fillToConstraints
                height = Dimension.wrapContent
                // Only the bottom edge is linked, so the footer rests on the parent's bottom with
                // its own wrapped height.
                bottom.linkTo(parent.bottom)
            },
            scrollState = scrollState,
            model = model,
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            screenState = state,
        )
    }
}

@Composable
private fun ContentView(
    modifier: Modifier,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    model: SettingsImportExportViewModel,
    screenState: SettingsImportExportScreenState,
) {
    val resourcesProvider = LocalResources.current
    val settingsManager = LocalSettingsManager.current
    // Exchange system data is read from the settings manager on each composition of this view and
    // passed into the exchange card.
    val systemSettings = settingsManager.exchange().systemData
    Column(
        modifier = modifier
    ) {
        AppCard(
            modifier = Modifier.fillMaxWidth()
        ) {
            AppCardBox {
                // A new ExchangeSettingsContent is built on every recomposition of this card, and
                // its Content() is called with that instance as receiver.
                with(ExchangeSettingsContent(screenState, resourcesProvider, systemSettings, coroutineScope, bottomSheetState, model)) { Content() }
            }
        }
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
        AppCard(
            modifier = Modifier.fillMaxWidth()
        ) {
            AppCardBox {
                // The second card holds the scanner-data export switch and gets the same state,
                // model, scope and sheet as the first.
                ExportScanerSwitch(resourcesProvider, screenState, model, coroutineScope, bottomSheetState)
            }
        }
    }
}

@Composable
private fun Footer(
    modifier: Modifier,
    scrollState: ScrollState,
    model: SettingsImportExportViewModel,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    screenState: SettingsImportExportScreenState,
) {
    val context = LocalResources.current
    // The description of the scroll state may be null, and the elevation check below treats null
    // as being at the top.
    val controlsState = scrollState.description
    // Elevation is zero unless isScrollStateOnTop is explicitly false: a null description or a
    // value of true gives 0.dp, and false (content scrolled away from the top) gives
    // AppSize.elevation, so a shadow separates the footer from content passing under it.
    Surface(
        modifier = modifier,
        shape = RectangleShape,
        color = MaterialTheme.colors.surface,
        elevation = if (controlsState?.isScrollStateOnTop != false) 0.dp else AppSize.elevation
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both buttons use weight 1f, so the row splits evenly between them; each reads
            // appSettingsExchangeType from the state at click time, not at composition.
            AppButton(
                modifier = Modifier
                    .padding(4.dp)
                    .fillMaxWidth()
                    .weight(1f),
                text = context.getString(R.string.action_import),
                style = outlinedButtonStyle(size = ButtonSize.SMALL),
                leadingIconId = R.drawable.icon_settings_group_item_import_settings,
                onClick = {
                    showCommitImportBottomSheet(model, context, coroutineScope, bottomSheetState, screenState.appSettingsExchangeType)
                }
            )

            AppButton(
                modifier = Modifier
                    .padding(4.dp)
                    .fillMaxWidth()
                    .weight(1f),
                text = context.getString(R.string.action_export),
                style = outlinedButtonStyle(size = ButtonSize.SMALL),
                leadingIconId = R.drawable.icon_settings_group_item_export_settings,
                onClick = {
                    showCommitExportDbBottomSheet(model, context, coroutineScope, bottomSheetState, screenState.appSettingsExchangeType)
                }
            )
        }
    }
}

/**
 * Shows a confirmation bottom sheet for committing a settings import.
 *
 * @param viewModel The ViewModel handling the import logic.
 * @param resourcesProvider Provides access to string resources.
 * @param coroutineScope Scope used to launch coroutines.
 * @param bottomSheetState State and controller for the bottom sheet.
 * @param profileType The type of settings profile to import.
 */
internal fun showCommitImportBottomSheet(
    viewModel: SettingsImportExportViewModel,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    profileType: AppSettingsExchangeType
) {
    // The message depends on the exchange type; because the when is used as a value it must cover
    // both enum constants, so adding a constant fails to compile until it gets a message here.
    val message = resourcesProvider.getString(
        when (profileType) {
            AppSettingsExchangeType.BY_SETTINGS -> R.string.dialog_settings_import_by_settings_message
            AppSettingsExchangeType.CLOUD -> R.string.dialog_settings_import_by_cloud_message
        }
    )
    // show suspends, so it is launched; the function itself returns at once.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_settings_import_title),
                text = message,
                question = resourcesProvider.getString(R.string.dialog_settings_import_question),
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    // Hiding is launched in its own coroutine and importSettings is then called
                    // without waiting, so the import starts while the sheet is still closing.
                    coroutineScope.launch { bottomSheetState.hide() }
                    // profileType is the value captured when the sheet was opened, not one re-read
                    // when Yes is pressed.
                    viewModel.importSettings(profileType)
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    // No only hides the sheet; nothing is sent to the view model.
                    coroutineScope.launch { bottomSheetState.hide() }
                }
            )
        )
    }
}

/**
 * Shows a confirmation bottom sheet for committing a settings export.
 *
 * @param viewModel The ViewModel handling the export logic.
 * @param resourcesProvider Provides access to string resources.
 * @param coroutineScope Scope used to launch coroutines.
 * @param bottomSheetState State and controller for the bottom sheet.
 * @param profileType The type of settings profile to export.
 */
internal fun showCommitExportDbBottomSheet(
    viewModel: SettingsImportExportViewModel,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    profileType: AppSettingsExchangeType
) {
    // Same flow as the import sheet, with export strings and a call to exportSettings on Yes.
    val message = resourcesProvider.getString(
        when (profileType) {
            AppSettingsExchangeType.BY_SETTINGS -> R.string.dialog_settings_export_by_settings_message
            AppSettingsExchangeType.CLOUD -> R.string.dialog_settings_export_by_cloud_message
        }
    )
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_settings_export_title),
                text = message,
                question = resourcesProvider.getString(R.string.dialog_settings_export_question),
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    // As with import, hiding runs in a separate coroutine and the export request
                    // is issued straight away.
                    coroutineScope.launch { bottomSheetState.hide() }
                    viewModel.exportSettings(profileType)
                },
                negative = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch { bottomSheetState.hide() }
                }
            )
        )
    }
}

/**
 * Handles notification events related to import and export operations.
 *
 * @param event The event to handle.
 * @param resourcesProvider Provides access to string resources.
 * @param notificationBus Bus used to show progress, snackbars, or errors.
 */
internal suspend fun handleImportExportEvent(
    event: SettingsImportExportScreenState.NotificationEvent,
    resourcesProvider: ResourcesProvider,
    notificationBus: NotificationBus
) {
    // Each InProcess event shows a titled progress indicator; Finished and Error events first hide
    // it, so it does not stay on screen behind the snackbar or error.
    when (event) {
        // Import
        is SettingsImportExportScreenState.NotificationEvent.Import.InProcess -> {
            notificationBus.showProgress(
                ProgressParams(
                    title = resourcesProvider.getString(R.string.action_import_settings)
                )
            )
        }

        is SettingsImportExportScreenState.NotificationEvent.Import.Finished -> {
            // Hiding before the snackbar means a completed import leaves only the success message
            // visible.
            notificationBus.hideProgress()
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(
                    message = resourcesProvider.getString(R.string.notification_import_success)
                )
            )
        }

        is SettingsImportExportScreenState.NotificationEvent.Import.Error -> {
            notificationBus.hideProgress()
            // The failure carried by the event goes to the bus unchanged; any wording comes from
            // showError.
            notificationBus.showError(event.failure)
        }

        // Export
        is SettingsImportExportScreenState.NotificationEvent.Export.InProcess -> {
            // Export mirrors import: progress with the export title, then hide plus success
            // snackbar or error.
            notificationBus.showProgress(
                ProgressParams(
                    title = resourcesProvider.getString(R.string.action_export_settings)
                )
            )
        }

        is SettingsImportExportScreenState.NotificationEvent.Export.Finished -> {
            notificationBus.hideProgress()
            notificationBus.showSnackbar(
                SnackbarParams.bySuccess(
                    message = resourcesProvider.getString(R.string.notification_export_success)
                )
            )
        }

        is SettingsImportExportScreenState.NotificationEvent.Export.Error -> {
            notificationBus.hideProgress()
            notificationBus.showError(event.failure)
        }
    }
}

@PreviewLightDark
@Composable
private fun SettingsImportExportScreenBySettingsPreview() {
    // This preview renders the BY_SETTINGS variant with a fixed merchant id.
    val type = AppSettingsExchangeType.BY_SETTINGS
    AppThemePreview {
        // The content composable is used directly, skipping the entry composable's effects and
        // view-model injection; AppThemePreview supplies the bottom sheet state through its lambda
        // parameter.
        SettingsImportExportScreenContent(
            state = getPreviewScreenState(type, merchantId = "MERCHANT001"),
            scrollState = rememberScrollState(),
            model = getPreviewViewModel(),
            coroutineScope = rememberCoroutineScope(),
            bottomSheetState = it.bottomSheetState
        )
    }
}

@PreviewLightDark
@Composable
private fun SettingsImportExportScreenByCloudPreview() {
    val type = AppSettingsExchangeType.CLOUD
    AppThemePreview {
        SettingsImportExportScreenContent(
            state = getPreviewScreenState(type, merchantId = "NULL"),
            scrollState = rememberScrollState(),
            model = getPreviewViewModel(),
            coroutineScope = rememberCoroutineScope(),
            bottomSheetState = it.bottomSheetState
        )
    }
}

/**
 * Stub view model whose overrides all do nothing, so preview buttons and switches change no data.
 */
internal fun getPreviewViewModel() = object : SettingsImportExportViewModel() {
    override fun loadSettings() {}
    override fun saveExchangeType(type: AppSettingsExchangeType) {}
    override fun saveIsNeedExportScannerSettingsData(isNeedExportScannerData: Boolean) {}
    override fun importSettings(profileType: AppSettingsExchangeType) {}
    override fun exportSettings(profileType: AppSettingsExchangeType) {}
}

/**
 * Stub state fixed to USUAL so previews always show the data layout, with scanner export off and a
 * fixed local path.
 */
internal fun getPreviewScreenState(type: AppSettingsExchangeType, merchantId: String): SettingsImportExportScreenState {
    return object : SettingsImportExportScreenState() {
        override val isNeedExportScannerData = false
        override val screenState = ScreenState.USUAL
        override val localPath: String? = "/path/1/2/3"
        override val merchantId: String? = merchantId
        override val appSettingsExchangeType = type

        /**
         * The empty body means no view-model event ever becomes a notification in previews.
         */
        override suspend fun handleEvent(
            event: SettingsImportExportViewModel.Event,
            notificationEvent: suspend (SettingsImportExportScreenState.NotificationEvent) -> Unit
        ) {
        }
    }
}
