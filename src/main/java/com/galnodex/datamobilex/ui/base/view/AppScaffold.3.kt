package com.galnodex.datamobilex.ui.base.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.DismissValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.rememberDismissState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.core.ext.rememberInvoke
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.appBarElevation
import com.galnodex.datamobilex.theme.cornerCard
import com.galnodex.datamobilex.theme.cornerItem
import com.galnodex.datamobilex.theme.elevation
import com.galnodex.datamobilex.theme.margin
import com.galnodex.datamobilex.theme.shadowAmbientColor
import com.galnodex.datamobilex.theme.shadowSpotColor
import com.galnodex.datamobilex.ui.base.SnackbarParams

/**
 * Плавающий индикатор: круглая иконка и раскрываемый по нажатию на неё заголовок
 */
@Composable
private fun Indicator(
    modifier: Modifier,
    indicator: AppFloatingIndicator,
    isExpanded: MutableState<Boolean> = remember { mutableStateOf(false) },
    scrollInProgress: Boolean,
) {
    // Автоматическое сворачивание по событию началу прокрутки
    LaunchedEffect(scrollInProgress) {
        // Collapses only when scrolling starts. When scrolling ends the title is not reopened, and
        // an already collapsed title is left alone.
        if (scrollInProgress && isExpanded.value) {
            isExpanded.value = false
        }
    }

    Row(
        modifier = modifier
            .shadow(
                elevation = AppSize.elevation,
                shape = RoundedCornerShape(AppSize.cornerItem),
                ambientColor = MaterialTheme.colors.shadowAmbientColor,
                spotColor = MaterialTheme.colors.shadowSpotColor,
            )
            .background(color = indicator.colors.secondary),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 36dp size minus 4dp padding on each side leaves 28dp for the circle. Tapping it
        // toggles the title.
        RoundIcon(
            modifier = Modifier
                .size(36.dp)
                .padding(4.dp),
            backgroundResource = indicator.icon,
            backgroundColor = indicator.colors.primary,
            paddingValues = PaddingValues(6.dp),
            onClick = { isExpanded.value = !isExpanded.value },
            tintColor = Color.White,
        )

        // The title takes space only while expanded, so collapsed the indicator is just the icon.
        AnimatedVisibility(isExpanded.value) {
            SmallText(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp),
                text = indicator.title,
                textAlign = TextAlign.Start,
                color = indicator.colors.primary
            )
        }
    }
}

/**
 * SwipeToDismiss and rememberDismissState need the experimental Material opt-in.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun BottomSnackbarHost(
    modifier: Modifier,
    state: SnackbarHostState,
    params: SnackbarParams?
) {
    // The caller's modifier is applied after the disabled clickable.
    SnackbarHost(
        hostState = state,
        modifier = Modifier
            .clickable(false, onClick = { })
            .then(other = modifier)
    ) { snackbarData ->
        // Смахнутый снекбар закрывается
        val confirmStateChangeDismissState = remember {
            { value: DismissValue ->
                if (value != DismissValue.Default) {
                    // A swipe in either direction, not only one, closes the current snackbar.
                    snackbarData.dismiss()
                }
                // Always accepting the change lets the card finish sliding off; a swipe back to
                // Default is accepted too.
                true
            }
        }
        val dismissState = rememberDismissState(
            confirmStateChange = confirmStateChangeDismissState)
        // Null when there are no params or no action. Otherwise the action runs first and the
        // snackbar is dismissed after it.
        val onActionClick = params?.action?.let { action ->
            rememberInvoke(
                onInvoke = {
                    action()
                    snackbarData.dismiss()
                }
            )
        }

        // Without params nothing is drawn for the current snackbar, though the host still holds
        // it.
        if (params != null) {
            SwipeToDismiss(
                state = dismissState,
                background = { },
                dismissContent = {
                    val bgColor = params.backgroundColor
                    val bgResource = params.backgroundResource

                    val backgroundModifier = when {
                        // A background image wins over a color, and the theme primary color is
                        // used only when both are absent. The Card is transparent with zero
                        // elevation so this clipped background shows through.
                        bgResource != null -> Modifier.paint(
                            painter = painterResource(bgResource),
                            contentScale = ContentScale.FillBounds
                        )

                        bgColor != null -> Modifier.background(color = bgColor)
                        else -> Modifier.background(color = MaterialTheme.colors.primary)
                    }

                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = AppSize.appBarElevation + AppSize.margin)
                            .clip(shape = RoundedCornerShape(AppSize.cornerCard))
                            .then(backgroundModifier)
                            .clickable(
                                enabled = false,
                                onClick = { /** Нет действий по нажатию */ }
                            ),
                        backgroundColor = Color.Transparent,
                        elevation = 0.dp,
                        shape = RoundedCornerShape(AppSize.cornerCard),
                        content = { AppSnackbar(params, onActionClick = onActionClick) }
                    )
                })
        }
    }
}
