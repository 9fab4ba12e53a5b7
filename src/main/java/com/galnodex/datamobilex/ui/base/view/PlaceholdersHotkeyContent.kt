package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.content

@Suppress("ktlint:standard:function-naming")
internal object PlaceholdersHotkeyContent {
    @Composable
    fun invoke(
        ) {
        // Full width with AppPadding.content insets, matching the other placeholder bodies in this
        // package.
        HotkeyPlaceholder(modifier = Modifier
            .fillMaxWidth()
            .padding(AppPadding.content)
        )
    }
}
