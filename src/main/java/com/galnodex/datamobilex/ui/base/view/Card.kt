/*
 * Themed card building blocks for Compose screens. AppCard draws its own shadow through a modifier
 * and passes zero elevation to the Material Card. It picks the clickable or the plain Card
 * overload depending on whether onClick is given, and sends taps through a debouncing handler that
 * is remembered across recompositions. EndSwipeAppCard forwards to AppCard with the cornerItem
 * shape and zero elevation as defaults. AppCardBox and SwipeCardBox lay out content inside a card:
 * the first as a padded column, the second as an unpadded row.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.utils.SingleEventHandler
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.card
import com.galnodex.datamobilex.theme.cardContent
import com.galnodex.datamobilex.theme.cornerCardItem
import com.galnodex.datamobilex.theme.cornerItem
import com.galnodex.datamobilex.theme.elevation
import com.galnodex.datamobilex.theme.shadowAmbientColor
import com.galnodex.datamobilex.theme.shadowSpotColor

/**
 * enabled defaults to true only when onClick is non-null, and only the clickable branch reads it.
 * interactionSource is likewise ignored when onClick is null.
 */
@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    enabled: Boolean = onClick != null,
    backgroundColor: Color = MaterialTheme.colors.card,
    shape: Shape = RoundedCornerShape(AppSize.cornerCardItem),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: Dp = AppSize.elevation,
    content: (@Composable () -> Unit)? = null
) {
    // The shadow is drawn here with clip = false, and both Card calls receive elevation 0. This
    // way the theme's shadow colors apply and the card does not draw a second elevation shadow.
    val cardModifier = modifier
        .shadow(
            elevation = elevation,
            shape = shape,
            clip = false,
            ambientColor = MaterialTheme.colors.shadowAmbientColor,
            spotColor = MaterialTheme.colors.shadowSpotColor
        )
    // Debounces clicks so that repeated taps within 300 ms are ignored
    val handler = remember { SingleEventHandler(delay = 300) }
    // With no onClick, the non-clickable Card overload is used, so the card gets no click handling
    // and no press feedback.
    if (onClick == null) {
        Card(
            modifier = cardModifier,
            shape = shape,
            backgroundColor = backgroundColor,
            elevation = 0.dp,
            content = { content?.invoke() }
        )
    } else {
        // The handler is remembered, so the debounce window carries over between recompositions
        // instead of resetting.
        Card(
            onClick = { handler.processEvent(event = { onClick() }) },
            modifier = cardModifier,
            enabled = enabled,
            shape = shape,
            backgroundColor = backgroundColor,
            elevation = 0.dp,
            interactionSource = interactionSource,
            content = { content?.invoke() }
        )
    }
}

@Composable
fun EndSwipeAppCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    backgroundColor: Color = MaterialTheme.colors.card,
    shape: Shape = RoundedCornerShape(AppSize.cornerItem),
    elevation: Dp = 0.dp,
    content: (@Composable () -> Unit)? = null
) {
    // enabled and interactionSource are not forwarded, so AppCard's defaults apply. The card is
    // enabled exactly when onClick is non-null.
    AppCard(
        modifier = modifier,
        onClick = onClick,
        backgroundColor = backgroundColor,
        shape = shape,
        elevation = elevation,
        content = { content?.invoke() }
    )
}

@Composable
fun AppCardBox(
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.TopStart,
    contentVerticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: @Composable ColumnScope.() -> Unit
) {
    // Padding is added after the caller's modifier, so it sits inside any size or background the
    // caller sets. contentAlignment positions the whole column within the box.
    Box(
        modifier = modifier.padding(AppPadding.cardContent),
        contentAlignment = contentAlignment
    ) {
        Column(
            verticalArrangement = contentVerticalArrangement,
            horizontalAlignment = Alignment.Start
        ) {
            content()
        }
    }
}

@Composable
fun SwipeCardBox(
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {
    // Children are packed at the start and aligned to the top, with no padding of their own.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        content()
    }
}
