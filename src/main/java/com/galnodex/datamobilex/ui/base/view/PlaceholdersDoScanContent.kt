package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.content

@Suppress("ktlint:standard:function-naming")
internal object PlaceholdersDoScanContent {
    @Composable
    fun invoke(
        ) {
        // Full width with AppPadding.content insets, the same modifier the other placeholder
        // bodies here pass.
        DoScanPlaceholder(modifier = Modifier
            .fillMaxWidth()
            .padding(AppPadding.content)
        )
    }
}
