/*
 * Draws a pill-shaped snackbar whose background, icon and layout depend on a SnackbarParams style
 * and on whether an action callback is passed. AppSnackbar builds the shadowed, clipped container
 * and hands params and the callback to MessageContent. MessageContent lays out the icon and
 * message, and adds ActionButton only when the callback is non-null. The same null check also sets
 * the padding of the outer row and of the text, so spacing stays balanced with or without the
 * button.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppGradient
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.elevation
import com.galnodex.datamobilex.theme.orangeButtonStart
import com.galnodex.datamobilex.theme.positiveButtonGradient
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.SnackbarStyle

/** Snackbar whose background and icon follow the style of [params]. */
@Composable
fun AppSnackbar(
    modifier: Modifier,
    shape: Shape = RoundedCornerShape(50),
    params: SnackbarParams,
    /** When set, an action button is shown at the end of the snackbar. */
    onActionClicked: (() -> Unit)? = null,
) {
    // The when expression covers the three SnackbarStyle values, so a new style also needs a
    // branch here and in the icon choice in MessageContent. Only SUCCESS passes the shape to
    // background, but the shadow below clips every branch to the shape anyway.
    val background = when (params.style) {
        SnackbarStyle.ERROR -> Modifier.background(MaterialTheme.colors.error)
        SnackbarStyle.WARNING -> Modifier.background(MaterialTheme.colors.orangeButtonStart)
        SnackbarStyle.SUCCESS -> Modifier.background(brush = AppGradient.positiveButtonGradient, shape)
    }
    // Order matters: the shadow with clip = true comes before the background, so the colour is
    // drawn inside the rounded clip. The caller's modifier comes first, so its size and padding
    // wrap the shadow.
    val modifier = modifier
        .shadow(AppSize.elevation, shape, clip = true)
        .then(background)
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        MessageContent(
            params = params,
            onActionClicked = onActionClicked
        )
    }
}

@Composable
private fun MessageContent(
    params: SnackbarParams,
    onActionClicked: (() -> Unit)? = null,
) {
    val hasAction = onActionClicked != null
    // With an action, no end padding is added here, because the IconButton's own touch area
    // supplies the spacing at the right edge.
    val endPadding = if (hasAction) 0.dp else 12.dp

    Row(
        modifier = Modifier
            .padding(start = 12.dp, end = endPadding)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives this row all the width the button leaves free, so a long message never
        // pushes the button off screen.
        Row(
            modifier = Modifier
                .padding(top = 12.dp, bottom = 12.dp)
                .weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val icon = when (params.style) {
                SnackbarStyle.ERROR -> painterResource(id = R.drawable.icon_circle_exclamation_mark)
                SnackbarStyle.WARNING -> painterResource(id = R.drawable.icon_circle_eye_fill)
                SnackbarStyle.SUCCESS -> painterResource(id = R.drawable.icon_checkbox_circle_fill)
            }
            Icon(
                painter = icon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color.White
            )
            // Without an action the text has 8dp on both sides, so the right edge gets 8dp plus
            // the row's 12dp, which is 20dp. With an action it gets only 8dp at the start. Weight
            // plus maxLines = 2 makes long messages wrap and then cut off.
            AppText(
                text = params.message,
                modifier = Modifier
                    .then(if (hasAction) Modifier.padding(start = 8.dp) else Modifier.padding(horizontal = 8.dp))
                    .weight(1f),
                style = MaterialTheme.typography.h5,
                color = Color.White,
                textAlign = TextAlign.Start,
                maxLines = 2
            )
        }
        if (onActionClicked != null) {
            ActionButton(onActionClicked)
        }
    }

}

@Composable
private fun ActionButton(onActionClicked: () -> Unit) {
    // The action always shows a white close icon with no content description, whatever the
    // callback does.
    IconButton(
        onClick = onActionClicked
    ) {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = null,
            tint = Color.White
        )
    }
}

@Composable
@Preview
private fun SnackbarPreview() {
    AppThemePreview {
    }
}
