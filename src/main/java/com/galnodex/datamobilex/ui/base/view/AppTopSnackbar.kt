/*
 * Renders a top-of-screen snackbar: a shadowed, clipped container whose background depends on
 * params.style, holding a row with a white icon matched to that style, up to two lines of message
 * text and an optional action button. AppTopSnackbar builds the background and outer padding, then
 * hands the inner layout to MessageContent. Whether onActionClicked is null decides both the
 * paddings and whether ActionButton appears. The preview renders MessageContent alone in the
 * warning style.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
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

/**
 * Виджет, показывающий сообщение в топовом всплывающем окне.
 *
 * @param modifier Модификатор UI компонента.
 * @param params Входящие параметры дата класс SnackbarParams.
 * @param onActionClicked Действие, которое вызывается при нажатии на кнопку возле сообщения.
 * @param contentPadding Отступ вокруг сообщения.
 */
@Composable
fun AppTopSnackbar(
    modifier: Modifier,
    params: SnackbarParams,
    onActionClicked: (() -> Unit)? = null,
    contentPadding: PaddingValues = PaddingValues(0.dp)
) {
    // The when has no else branch and covers every style, so adding a SnackbarStyle value needs a
    // new branch here and in the icon choice in MessageContent; SUCCESS draws an AppGradient brush
    // instead of a single theme color.
    val backgroundColorModifier = when (params.style) {
        SnackbarStyle.ERROR -> Modifier.background(MaterialTheme.colors.error)
        SnackbarStyle.WARNING -> Modifier.background(MaterialTheme.colors.orangeButtonStart)
        SnackbarStyle.SUCCESS -> Modifier.background(AppGradient.positiveButtonGradient)
    }

    // The caller's modifier comes first so its size and placement wrap everything, and shadow with
    // clip = true precedes the background so the fill is clipped to the shadow's shape.
    val backgroundModifier = modifier
        .shadow(AppSize.elevation, clip = true)
        .then(backgroundColorModifier)

    Box(
        modifier = backgroundModifier,
        contentAlignment = Alignment.TopStart
    ) {
        // contentPadding sits inside the colored box, so the background also fills the padded
        // area; the default is 0 dp.
        Box(
            modifier = Modifier.padding(contentPadding),
            contentAlignment = Alignment.TopStart
        ) {
            MessageContent(params = params, onActionClicked = onActionClicked)
        }
    }
}

@Composable
private fun MessageContent(params: SnackbarParams, onActionClicked: (() -> Unit)? = null) {
    // With an action the end padding is 0 dp so the button meets the edge; without one, 12 dp
    // mirrors the start padding.
    val messageModifier = Modifier
        .padding(start = 12.dp, end = if (onActionClicked != null) 0.dp else 12.dp)
        .fillMaxWidth()
    Row(
        modifier = messageModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weighted children of a Row are measured after unweighted ones, so the action button gets
        // its width first and this row takes whatever is left.
        Row(
            modifier = Modifier
                .padding(top = 12.dp, bottom = 12.dp)
                .weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val iconPainter = when (params.style) {
                SnackbarStyle.ERROR -> painterResource(id = R.drawable.icon_circle_exclamation_mark)
                SnackbarStyle.WARNING -> painterResource(id = R.drawable.icon_circle_eye_fill)
                SnackbarStyle.SUCCESS -> painterResource(id = R.drawable.icon_checkbox_circle_fill)
            }
            Icon(
                painter = iconPainter,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color.White
            )
            // With no action the text has 8 dp on each side, so its right edge sits 8 + 12 = 20 dp
            // from the container; with an action only the 8 dp start gap remains and the button
            // follows. Text past two lines is clipped without an ellipsis.
            AppText(
                text = params.message,
                modifier = Modifier
                    .then(
                        if (onActionClicked != null) Modifier.padding(start = 8.dp)
                        else Modifier.padding(horizontal = 8.dp)
                    )
                    .weight(1f),
                style = MaterialTheme.typography.h5,
                color = Color.White,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Clip,
                maxLines = 2
            )
        }
        // This null check must stay in step with the two padding checks above, or the spacing will
        // not match the button.
        if (onActionClicked != null) {
            ActionButton(onActionClicked = onActionClicked)
        }
    }
}

@Composable
private fun ActionButton(onActionClicked: () -> Unit) {
    // A tap invokes onActionClicked directly.
    IconButton(
        onClick = onActionClicked,
        content = { }
    )
}

@Preview(showBackground = true, heightDp = 88, widthDp = 480, backgroundColor = 0x0E7490)
@Composable
private fun TopSnackbarPreview() {
    // Only MessageContent is shown, so the style background and shadow from AppTopSnackbar are
    // absent and the annotation's backgroundColor shows through.
    AppThemePreview {
        MessageContent(
            params = SnackbarParams(
                message = "Ошибка авторизации",
                style = SnackbarStyle.WARNING
            ),
            onActionClicked = { }
        )
    }
}
