/*
 * Shows the PIN-code placeholder as an image over a title and subtitle, full width with
 * AppPadding.content insets.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.content

@Suppress("ktlint:standard:function-naming")
internal object PlaceholdersPinCodeContent {
    @Composable
    fun invoke(
        ) {
        // The image, title and subtitle are all supplied at this call, with the texts given as
        // literals rather than resource ids.
        PlaceholderWithTitleSubtitle(modifier = Modifier
            .fillMaxWidth()
            .padding(AppPadding.content), imageId = R.drawable.placeholder_pin_code, title = "PIN-КОД", subtitle = "PIN-код авторизации можно получить в профиле ЛК Cloud")
    }
}
