package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.loadDataIndicator
import com.galnodex.datamobilex.theme.screenOverlayColor
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.HardwareManager
import com.galnodex.datamobilex.ui.base.view.LoadDataIndicator
import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun LoadingContent() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.loadDataIndicator),
        contentAlignment = Alignment.TopCenter
    ) { LoadDataIndicator() }
}

// Vibrates, then either removes the favorite actions overlay (closed) or shows it (opened).
private suspend fun handleFavoriteActionState(
    isOpened: Boolean,
    appScreenState: AppScreenState,
    coroutineScope: CoroutineScope,
    hardwareManager: HardwareManager,
    docScreenState: DocScreenState,
    actions: List<DocFavoriteActionItem>,
    onActionClicked: (DocFavoriteActionItem) -> Unit
) {
    // Add and remove must use this same key, or closing leaves the overlay on screen.
    val overlayKey = "doc_favorite_actions"
    if (!isOpened) {
        // Closing runs in coroutineScope instead of the caller, so this returns before the
        // vibration and overlay removal finish, while opening waits for the vibration.
        coroutineScope.launch {
            hardwareManager.vibrate(100)
            appScreenState.removeOverlay(overlayKey)
        }
    } else {
        hardwareManager.vibrate(100)
        // One lambda per open, so it works as a stable remember key for the overlay's handler.
        val closeFavoriteActions = { docScreenState.setupFavoriteActionsOpened(false) }
        appScreenState.addOverlay(overlayKey) {
            val statusBarPaddings = WindowInsets.statusBars.asPaddingValues()
            val statusBarHeight by remember {
                // Dp's float value is turned back into Dp below; for example, a 24.dp inset gives
                // 24f and then Dp(24f).
                derivedStateOf { statusBarPaddings.calculateTopPadding().value }
            }
            val modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.screenOverlayColor)
                .padding(top = Dp(statusBarHeight))
            // The favorite actions are marked closed before the chosen action runs.
            val onActionClickedHandler = remember(closeFavoriteActions, onActionClicked) {
                { action: DocFavoriteActionItem ->
                    closeFavoriteActions()
                    onActionClicked(action)
                }
            }

            DocFavoriteActionContent(
                modifier = modifier,
                actions = actions,
                onActionClicked = onActionClickedHandler,
                onClose = closeFavoriteActions
            )
        }
    }
}
