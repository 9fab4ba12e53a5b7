/*
 * Shows a non-cancelable titled bottom sheet whose body is a message plus an optional close
 * button, all texts coming from string resources. The suspend extension resolves the title through
 * ResourcesProvider and passes the sheet state a content lambda that composes the body. The
 * preview draws the same body inside the sheet container.
 */
package com.galnodex.datamobilex.ui.common.bottom.access

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetContent
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppText

/**
 * Must be called from a coroutine; passing no onClose leaves a sheet marked non-cancelable with no
 * button in its body.
 */
suspend fun ResourcesProvider.showAppAccessDeniedByRootBottomSheet(
    bottomSheetState: AppBottomSheetState,
    onClose: (() -> Unit)? = null
) {
    // The title is read once here, while the body reads its texts through LocalResources each time
    // it composes.
    val title = getString(R.string.dialog_app_access_denied_by_root_title)
    bottomSheetState.show(
        AppBottomSheetState.Content.Titled(
            title = title,
            isCancelable = false,
        ) {
            AccessDeniedBottomSheetContent(onClose = onClose)
        }
    )
}

@Composable
internal fun AccessDeniedBottomSheetContent(
    onClose: (() -> Unit)? = null,
) {
    val resourcesProvider = LocalResources.current
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        AppText(
            text = resourcesProvider.getString(R.string.dialog_app_access_denied_by_root_message)
        )
        // The close button is shown only when the caller supplies a close action
        onClose?.let {
            AppButton(
                text = resourcesProvider.getString(R.string.dialog_app_access_denied_by_root_negative_button),
                onClick = onClose,
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
            )
        }
    }
}

@Composable
@Preview
private fun AccessDeniedBottomSheetPreview() = AppThemePreview {
    AppBottomSheetContent {
        // A no-op lambda is passed so the preview includes the button.
        AccessDeniedBottomSheetContent(onClose = {})
    }
}
