/*
 * Renders the screen for editing one barcode template. The composable passes the view model's
 * flows and callbacks into ScaffoldLayout, shows the editor body only while the main layout state
 * is Data, and listens for one-off view-model events to show snackbars or play sounds. Navigation,
 * bottom-sheet and layout states are collected as Compose state, so each change recomposes the
 * screen. Save and delete clicks go to the caller's callbacks, not to the view model.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Alignment
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.LocalResources
import kotlinx.coroutines.CoroutineScope

/**
 * isLoading turns on ScaffoldLayout's loading view, which cannot be cancelled here.
 */
@Suppress("KotlinConstantConditions")
@Composable
fun SettingsEditBarcodeTemplateScreen(
    viewModel: SettingsEditBarcodeTemplateScreenViewModel,
    isLoading: Boolean = false,
    onSaveBarcodeTemplateClicked: () -> Unit,
    onDeleteBarcodeTemplateClicked: () -> Unit,
) {
    // The same scaffold state goes to ScaffoldLayout and to the event collector below, so
    // snackbars raised by events appear in this scaffold's host.
    val scaffoldState = rememberScaffoldState()
    val scope = rememberCoroutineScope()
    // Reading value during composition means every new state object recomposes the whole screen
    // and is passed to DataContent.
    val state = viewModel.state.collectAsState().value

    ScaffoldLayout(
        // Loading view.
        isLoading = isLoading,
        isLoadingCanCancel = false,
        withTopLevelPaddings = false,
        // Navigation part.
        isNavigationEnabled = viewModel.uiStateNavigationEnabled.collectAsState().value,
        onNavigateBackClicked = { viewModel.onNavigateBackClicked() },
        // Authorised part.
        isAuthorizedUserExists = viewModel.userExists,
        isUserSyncDataRequired = viewModel.userSyncData,
        authorizedUserAvatarPath = viewModel.userAvatarPath,
        onNavigateAuthorizedUserScreenClicked = {
            viewModel.onNavigateAuthorizedUserScreenClicked()
        },
        onNavigateHomeScreenClicked = { viewModel.onNavigateHomeScreenClicked() },
        onSetAuthorizedUserSettingsClicked = { viewModel.onNavigateAuthorizedUserSettingsClicked() },
        onAuthorizedUserSyncData = { viewModel.onUserSyncData() },
        // Bottom sheet menu view.
        isBottomSheetMenuEnabled = viewModel.uiStateBottomSheetMenuEnabled.collectAsState().value,
        onBottomSheetMenuItemSelected = {
            viewModel.onBottomSheetMenuItemSelected(it)
        },
        // Top bar view.
        title = viewModel.uiTitle,
        titleLeftPaddings = 8.dp,
        actions =
            listOf(
                buildScannerSuspendAction { viewModel.onScanBarcode(it) },
            ),
        hasLocationTracker = false,
        // Snackbar view.
        scaffoldState = scaffoldState,
        // Body content.
        bodyVerticalPadding = 2.dp, // Scaffold only paddings.
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Empty and Error render nothing, which leaves the body blank under the top bar.
            when (viewModel.uiStateMainLayout.collectAsState().value) {
                UIStateLayout.Data -> {
                    // The scroll state is remembered inside the Data branch, so the scroll
                    // position resets whenever the layout leaves Data and later returns to it.
                    DataContent(
                        state = state,
                        scrollState = rememberScrollState(),
                        scope = scope,
                        onDeleteBarcodeTemplateClicked = onDeleteBarcodeTemplateClicked,
                        onSaveBarcodeTemplateClicked = onSaveBarcodeTemplateClicked,
                    )
                }
                UIStateLayout.Empty,
                UIStateLayout.Error,
                -> {}
            }
        }

        // The Unit key starts collection once when the screen enters composition, so recomposition
        // does not restart it. Collection is cancelled when the screen leaves.
        LaunchedEffect(Unit) {
            viewModel.uiStateEvent.collect { event ->
                when (event) {
                    is UIStateEvent.OnShowSnackBar -> {
                        // showSnackbar suspends until the snackbar is dismissed or times out, so
                        // later events wait behind it in this collector.
                        scaffoldState.snackbarHostState.showSnackbar(
                            message = event.message,
                            duration = SnackbarDuration.Short,
                        )
                    }
                    is UIStateEvent.OnShowPlaySound -> {
                        // isSuccess picks which of the view model's two sounds plays.
                        if (event.isSuccess) {
                            viewModel.playSuccessSound()
                        } else {
                            viewModel.playErrorSound()
                        }
                    }
                }
            }
        }
    }
}

