/*
 * Shows a modal dialog that cannot be dismissed, sized by the device's UI mode, and builds
 * progress content to put inside it. AppProgressDialog wraps any composable content in a padded,
 * rounded card drawn on the theme background. ProgressDialogContent builds that content from an
 * optional title, text, action and progress. It picks a titled or untitled sheet layout and passes
 * the text and progress on to ProgressContent.
 */
package com.galnodex.datamobilex.ui.base.view.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.galnodex.datamobilex.common.helpers.ScreenSizesPreview
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalUiState
import com.galnodex.datamobilex.theme.UiMode
import com.galnodex.datamobilex.theme.cornerCardItem
import com.galnodex.datamobilex.theme.innerProgressDialog
import com.galnodex.datamobilex.theme.outerProgressDialog
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetContent
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppProgressWithText
import com.galnodex.datamobilex.ui.base.view.TitleBottomSheetContent

/**
 * Окно с круглым прогрессом.
 *
 */
@Composable
fun AppProgressDialog(content: @Composable () -> Unit) {

    // The UI mode is read here, outside the Dialog lambda, and the when below uses it to choose
    // the card's width.
    val uiState = LocalUiState.current

    // Turning off the platform default width lets the modifiers below set the dialog's width.
    val dialogProperties = DialogProperties(
        usePlatformDefaultWidth = false
    )

    // The empty dismiss handler means a back press or a tap outside does not close the dialog, so
    // the caller must stop showing it.
    Dialog(onDismissRequest = {}, properties = dialogProperties) {

        // Обеспечиваем адаптивность окна под устройство
        val modifier = when (uiState.mode) {
            // On phones the card fills the available width, minus the outer padding.
            UiMode.PHONE_PORTRAIT, UiMode.PHONE_LANDSCAPE -> Modifier.fillMaxWidth()
            // On tablets the width is kept between 300 and 600 dp.
            UiMode.TABLET_PORTRAIT, UiMode.TABLET_LANDSCAPE -> Modifier.sizeIn(
                minWidth = 300.dp, maxWidth = 600.dp
            )
        }

        Box(
            modifier = modifier
                .padding(AppPadding.outerProgressDialog)
                .layout { measurable, constraints ->
                    val placeable = measurable.measure(constraints)
                    layout(placeable.width, placeable.height) {
                        placeable.place(0, 0)
                    }
                }
                .background(
                    MaterialTheme.colors.background,
                    RoundedCornerShape(AppSize.cornerCardItem)
                )
                .padding(AppPadding.innerProgressDialog),
            contentAlignment = Alignment.Center
        ) {
            content()
        }
    }
}


/**
 * Контент диалогового окна в режиме прогресс с текстом, индикатором и кнопкой
 */
@Composable
fun ProgressDialogContent(
    title: String? = null,
    text: String? = null,
    action: Pair<String, () -> Unit>? = null,
    progress: Float? = null
) {
    // If action is null, this slot emits nothing, so no button is shown.
    val bottomContent: @Composable () -> Unit = {
        action?.let {
            it.let { (actionText, actionEvent) ->
                AppButton(text = actionText, onClick = remember(action) { { actionEvent() } })
            }
        }
    }

    val content = @Composable {
        ProgressContent(text, progress)
    }

    // A null or empty title falls back to the untitled container.
    if (title.isNullOrEmpty()) {
        AppBottomSheetContent(
            bottomContent = bottomContent,
            content = content
        )
    } else {
        TitleBottomSheetContent(
            title = title,
            bottomContent = bottomContent,
            content = content
        )
    }
}

/**
 * Контент диалогового окна в режиме прогресс с текстом и индикатором
 */
@Composable
private fun ProgressContent(text: String? = null, progress: Float? = null) {
    // A null text becomes an empty string, while progress is passed on unchanged, including when
    // it is null.
    AppProgressWithText(
        progress,
        modifier = Modifier
            .fillMaxWidth()
            .padding(2.dp),
        text = text ?: ""
    )
}


/**
 * The preview leaves every argument at its default, so no title and no button are shown.
 */
@ScreenSizesPreview
@Composable
private fun ProgressDialogPreview() {
    AppThemePreview {
        AppProgressDialog {
            ProgressDialogContent()
        }
    }
}
