package com.galnodex.datamobilex.ui.base.view

import android.content.res.Configuration.UI_MODE_TYPE_NORMAL
import android.util.DisplayMetrics
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.theme.AppThemePreview

@Preview(name = "SoftFloatingScanButton", uiMode = UI_MODE_TYPE_NORMAL)
@Composable
private fun DefaultPreview() = AppThemePreview {
    AppCard {
        AppCardBox {
            // Starting expanded with zero offsets and zero animation duration shows the final open
            // layout at once.
            val state = rememberScreenFloatingButtonState(
                startExpanded = true,
                offsetX = 0f,
                offsetY = 0f,
                animationDuration = 0L,
            )

            SoftFloatingScanButton(
                state = state,
                metrics = DisplayMetrics(),
                onBarcodeScan = {},
                onPhotoScan = {},
                onQrScan = {},
                onOffsetCardEnd = {},
                onButtonStateChanged = {},
            )
        }
    }
}
