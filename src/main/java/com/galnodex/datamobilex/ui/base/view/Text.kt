package com.galnodex.datamobilex.ui.base.view

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.theme.AppThemePreview

@Preview(
    name = "Text",
    uiMode = Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL,
)
@Composable
private fun TextPreviewDefault() {
    AppThemePreview {
        AppCardBox {
            // Preview shows the end-aligned variant on a dark background.
            TitleTextWithHint(
                text = "Hello",
                isEndAlign = true
            )
        }
    }
}
