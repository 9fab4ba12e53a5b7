package com.galnodex.datamobilex.ui.base.view

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.backgroundSecondary
import com.galnodex.datamobilex.theme.defaultButtonElevation
import com.galnodex.datamobilex.theme.shadowAmbientColor
import com.galnodex.datamobilex.theme.shadowSpotColor
import kotlinx.coroutines.CoroutineScope

@Composable
fun BottomSheetBackButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // 26 dp inside the 40 dp button leaves room around the circle for the shadow.
    val iconSize = 26.dp

    IconButton(
        modifier = modifier.size(40.dp),
        onClick = onClick
    ) {
        // The shadow comes before the clip so it is drawn outside the circle; clipping first would
        // cut it away.
        Box(
            modifier = Modifier
                .shadow(
                    elevation = AppSize.defaultButtonElevation,
                    shape = CircleShape,
                    clip = false,
                    ambientColor = MaterialTheme.colors.shadowAmbientColor,
                    spotColor = MaterialTheme.colors.shadowSpotColor
                )
                .clip(CircleShape)
                .size(iconSize)
                .background(MaterialTheme.colors.backgroundSecondary),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painterResource(R.drawable.ic_arrow_back),
                contentDescription = null,
                tint = Color(0xFFFF9124),
                modifier = Modifier.padding(4.dp),
            )
        }
    }
}

@Composable
private fun SearchBottomSheetContent(
    isExpanded: MutableState<Boolean>,
    searchValueState: MutableState<String>,
) {
    // Remembered so the same requester is both attached to the field and asked for focus across
    // recompositions.
    val requester = remember { FocusRequester() }
    AnimatedContent(
        targetState = isExpanded,
        transitionSpec = { fadeIn() togetherWith fadeOut() },
        contentAlignment = Alignment.Center
    ) { valState ->
        when {
            // The effect below starts each time this branch enters composition and runs after the
            // modifiers are applied, so the requester is already attached when focus is requested.
            // Leaving the branch cancels it.
            valState.value -> {
                // Focus the search field as soon as it is shown
                LaunchedEffect(Unit, remember<suspend CoroutineScope.() -> Unit>(requester) { { requester.requestFocus() } })

                // Side padding keeps the field off the sheet edges.
                BottomSheetSearchContent(
                    Modifier
                        .padding(start = 8.dp, end = 8.dp)
                        .focusRequester(requester),
                    searchValueState
                )
            }

            else -> BottomSheetSearchButton(remember(isExpanded) { { isExpanded.value = true } })
        }
    }
}
