/*
 * ColumnScope content for a profile card that stacks an optional title above caller-supplied
 * content in a top-aligned, start-aligned Column.
 */
package com.galnodex.datamobilex.ui.presentation.settings.profiles.select

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.TitleText

private class ExchangeProfileCardBody(
    private val title: String?,
    private val content: @Composable () -> Unit,
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Implementing the extension function type gives invoke its receiver as a plain parameter,
        // so with puts the ColumnScope back in scope for the body.
        with(scope) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A null title drops both the text and its spacer, so the content then starts at
                // the column's top with no gap.
                if (title != null) {
                    TitleText(text = title)
                    Spacer(modifier = Modifier.height(AppSize.listSpacer))
                }
                content()
            }
        }
    }
}
