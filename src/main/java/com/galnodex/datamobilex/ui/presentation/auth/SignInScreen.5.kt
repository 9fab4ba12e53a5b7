package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.common.utils.rememberSingleEventHandler
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalUiState
import com.galnodex.datamobilex.theme.UiMode
import com.galnodex.datamobilex.theme.elementPrimaryVariant
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.RoundButton
import kotlinx.coroutines.CoroutineScope

@Composable
private fun UserActionBody(
    modifier: Modifier,
    state: SignInScreenState,
    model: SignInViewModel
) {
    val uiState = LocalUiState.current
    val resourcesProvider = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current
    val coroutineScope = rememberCoroutineScope()
    // Only the sign-in action goes through this handler, with a 500L window; the photo scanner and
    // user selection callbacks below call straight through.
    val singleEventHandler = rememberSingleEventHandler(500L)

    // Keyed on uiState.mode, so the padding is recomputed when the mode changes: 16.dp in phone
    // landscape, 36.dp in every other mode.
    val topUsernamePadding by remember(uiState.mode) {
        derivedStateOf {
            if (uiState.mode == UiMode.PHONE_LANDSCAPE) 16.dp else 36.dp
        }
    }

    Column(
        modifier = modifier.padding(top = topUsernamePadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The user name row is shown only while a user can be selected. A null user shows an empty
        // name, not "null".
        AnimatedVisibility(visible = state.canSelectUser) {
            UserName(
                Modifier.padding(bottom = 16.dp),
                state.user?.userName.orEmpty(),
                { openUserSelection(state, resourcesProvider, coroutineScope, bottomSheetState) }
            )
        }

        SignInAndScanner(
            Modifier,
            state,
            { singleEventHandler.processEvent { onUserActionEvent(state, model) } },
            { model.openPhotoScanner() }
        )
    }
}

@Composable
fun LanguageButton(
    modifier: Modifier,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    currentLanguage: Language,
    onLanguageChanged: (Language) -> Unit
) {
    // Shows the current language code in a 42.dp round button. The chosen language reaches
    // onLanguageChanged only when the bottom sheet commits.
    RoundButton(
        modifier = modifier.size(42.dp),
        fontSize = MaterialTheme.typography.h4.fontSize,
        text = currentLanguage.stringCodeValue(),
        backgroundColor = MaterialTheme.colors.elementPrimaryVariant,
        contentColor = Color.White,
        onClick = {
            showSelectLanguageBottomSheet(
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                currentLanguage = currentLanguage,
                onCommit = onLanguageChanged
            )
        }
    )
}
