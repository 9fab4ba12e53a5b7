package com.galnodex.datamobilex.ui.presentation.auth

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.lightChipStyle
import kotlinx.coroutines.CoroutineScope

@Composable
private fun RoundButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    @DrawableRes iconId: Int,
    onClick: () -> Unit,
) {
    // The caller's modifier goes on the outer Box, so the button itself always stays 42dp.
    Box(modifier = modifier) {
        // The qualified name is required: unqualified, `RoundButton` here would resolve to this
        // private wrapper and call itself.
        com.galnodex.datamobilex.ui.base.view.RoundButton(
            modifier = Modifier.size(42.dp),
            contentPadding = PaddingValues(8.dp),
            iconResourceId = iconId,
            enabled = enabled,
            tint = Color.White,
            backgroundColor = Color.Unspecified,
            onClick = onClick
        )
    }
}

@Composable
private fun HeaderContent(
    modifier: Modifier,
    scope: CoroutineScope,
    state: SignInScreenState,
    onLanguageChanged: (Language) -> Unit,
    onSelectAppProfileClicked: () -> Unit
) {
    val resourcesProvider = LocalResources.current
    val bottomSheetState = LocalBottomSheetState.current

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {

        // Fading the language button out while the Spacer keeps its weight keeps the profile chip
        // at the end.
        AnimatedVisibility(
            visible = state.isCanChangeLanguage,
            enter = fadeIn(), exit = fadeOut(),
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                LanguageButton(
                    modifier = Modifier,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = scope,
                    resourcesProvider = resourcesProvider,
                    language = state.language,
                    onLanguageChanged = onLanguageChanged
                )
                // The gap lives inside the animated block, so it disappears together with the
                // language button.
                Spacer(modifier = Modifier.width(16.dp))
            }
        }

        // Takes all the free width in the Row, pushing the profile chip to the far end.
        Spacer(modifier = Modifier.weight(1f))

        AnimatedVisibility(
            visible = state.isCanChangeProfile,
            enter = fadeIn(), exit = fadeOut(),
        ) {
            // With no app profile set, the chip shows empty text rather than being hidden.
            com.galnodex.datamobilex.ui.base.view.Chip(
                text = state.appProfile?.name ?: "",
                style = lightChipStyle(),
                enabled = true,
                iconResourceId = R.drawable.icon_settings_app_profiles,
                onClick = onSelectAppProfileClicked
            )
        }
    }
}
