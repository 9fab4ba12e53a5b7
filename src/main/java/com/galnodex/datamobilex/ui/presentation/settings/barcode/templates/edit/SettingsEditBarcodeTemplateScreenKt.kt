/*
 * Builds the screen for creating or editing a barcode template around its view model. It reads
 * shared UI objects from composition locals and picks CREATE or EDIT mode from whether an id was
 * passed. It then wires back handling, view model event collection and toolbar setup to that mode.
 * One effect forwards every event from the view model's flow to a collector built from the same
 * screen state, bottom sheet and navigator. Another sets up the toolbar and starts loading or
 * preparing the template. The save and delete callbacks are passed with the state to the content
 * overload.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.component.AppBackHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import org.koin.androidx.compose.koinViewModel

/**
 * Entry composable of the barcode template edit screen: gathers the shared
 * locals, sets up the toolbar and back handling, collects view model events,
 * and hands the screen state and callbacks to the screen content.
 */
@Composable
fun SettingsEditBarcodeTemplateScreen(
    model: SettingsEditBarcodeTemplateViewModel = koinViewModel(),
    id: Long? = null
) {

    // #1 CommonState / UI elements state
    val toolbarState: AppToolbarState = LocalToolbarState.current
    val resources: ResourcesProvider = LocalResources.current
    val navigator: Navigator = LocalNavigator.current
    val notificationBus: NotificationBus = LocalNotificationBus.current
    val bottomSheetBarState: AppBottomSheetState = LocalBottomSheetState.current
    val scrollState: ScrollState = rememberScrollState()
    val coroutineScope: CoroutineScope = rememberCoroutineScope()

    // The mode follows only the id. A null id gives CREATE and any non-null id gives EDIT, so id =
    // 5 opens EDIT while the default argument opens CREATE.
    val screenState: SettingsEditBarcodeTemplateScreenState =
        rememberSettingsEditBarcodeTemplateScreenState(
            SettingsEditBarcodeTemplateScreenState.ScreenState.USUAL,
            if (id == null) {
                SettingsEditBarcodeTemplateScreenState.ScreenMode.CREATE
            } else {
                SettingsEditBarcodeTemplateScreenState.ScreenMode.EDIT
            }
        )

    // ---------------------------------------------------------------------------------------------
    // Callbacks
    val onExitCommit = createExitCommit(navigator)

    // Back is handled differently by mode. In CREATE it only opens a confirm-exit bottom sheet,
    // whose commit runs onExitCommit. In EDIT it passes both the current input and the previously
    // held input to the view model. The lambda returns true in both branches.
    AppBackHandler(
        onBack = {
            if (screenState.screenMode == SettingsEditBarcodeTemplateScreenState.ScreenMode.CREATE) {
                showCommitExit(
                    bottomSheetState = bottomSheetBarState,
                    resourcesProvider = resources,
                    coroutineScope = coroutineScope,
                    onCommitExit = onExitCommit
                )
            } else {
                model.handleBack(
                    screenState.inputBarcodeTemplate,
                    screenState.oldInputBarcodeTemplate
                )
            }
            true
        }
    )

    /**
     * Event Collector
     * Get events from View Model events flow
     * */
    val onEventCollector: (SettingsEditBarcodeTemplateViewModel.Event) -> Unit =
        createEventCollector(
            screenState = screenState,
            notificationBus = notificationBus,
            navigator = navigator,
            bottomSheetBarState = bottomSheetBarState,
            resourcesProvider = resources,
            coroutineScope = coroutineScope
        )
    // #3 Launch init code (LifecycleOwner.onCreate() Or LaunchedEffect(Unit))
    LaunchedEffect(
        key1 = Unit,
        block = {
            // Collect Events
            model.eventFlow.collect { onEventCollector(it) }
        }
    )

    // Keyed on Unit, this block runs when the screen enters composition rather than on every
    // recomposition. The toolbar title and data loading therefore happen once per entry.
    LaunchedEffect(key1 = Unit) {
        toolbarState.title = when (screenState.screenMode) {
            SettingsEditBarcodeTemplateScreenState.ScreenMode.CREATE -> {
                resources.getString(
                    R.string.title_toolbar_settings_create_new_barcode_template
                )

            }

            SettingsEditBarcodeTemplateScreenState.ScreenMode.EDIT -> {
                resources.getString(
                    R.string.title_toolbar_settings_edit_barcode_template
                )
            }
        }
        // The toolbar gets this screen's scroll state, and search is turned off for this screen.
        toolbarState.scrollState = scrollState
        toolbarState.setupSearch(false)
        // The id?.let means EDIT only loads when an id is present.
        if (screenState.screenMode == SettingsEditBarcodeTemplateScreenState.ScreenMode.EDIT) {
            id?.let {
                model.loadBarcodeTemplate(it)
            }
        } else {
            // CREATE mode asks the view model to prepare a new template instead of loading one.
            model.prepareForCreate()
        }
    }

    // Commit delete
    val onCommitDelete: () -> Unit = createDeleteCommit(model = model)

    // Callbacks
    val onDelete: () -> Unit = {
        showCommitDeleteBarcodeTemplateBottomSheet(
            coroutineScope = coroutineScope,
            resourcesProvider = resources,
            bottomSheetState = bottomSheetBarState,
            onCommit = onCommitDelete
        )
    }
    // The lambda is remembered with model, screenState and id as keys, so recompositions reuse it
    // until one of these changes. It reads inputBarcodeTemplate only when called, so the save uses
    // the latest input. In CREATE mode id is null.
    val onSave: () -> Unit = remember(model, screenState, id) {
        {
            model.save(screenState.inputBarcodeTemplate, id)
        }
    }

    // #2 Screen State Composable
    SettingsEditBarcodeTemplateScreen(
        screenState,
        scrollState,
        coroutineScope,
        onDelete,
        onSave
    )
}
