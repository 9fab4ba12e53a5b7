/*
 * Builds preview content for two placeholder widgets, one for the empty state and one for the
 * error state, each in three nested lambdas. The innermost draws the widget at full width with
 * content padding, the middle one supplies its ColumnScope receiver through AppCardBox, and the
 * outer one wraps that in AppCard. Each lambda is an object val, so every access returns the same
 * instance.
 */
package com.galnodex.datamobilex.ui.widgets

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox

// Shared content of the placeholder widget previews.
object ComposableSingletonsWidgetPlaceholdersKt {

    /**
     * Fixed sample text and the empty-docs icon stand in for real data, so the preview looks the
     * same on every render.
     */
    internal val emptyPlaceholderContent: @Composable ColumnScope.() -> Unit = {
        WidgetPlaceholder(
            modifier = Modifier.fillMaxWidth().padding(AppPadding.content),
            iconId = R.drawable.icon_placeholder_widget_empty_docs,
            text = "Документы не найдены",
            subtitle = "Почему-то",
        )
    }

    /**
     * emptyPlaceholderContent needs a ColumnScope receiver, which only AppCardBox's content block can supply
     * here.
     */
    internal val emptyPlaceholderCardBox: @Composable () -> Unit = {
        AppCardBox { emptyPlaceholderContent() }
    }

    /**
     * The PreviewHelperData receiver is never read in the body; only the card nesting matters.
     */
    internal val emptyPlaceholderPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppCard { emptyPlaceholderCardBox() }
    }

    /**
     * Unlike the empty variant, this has no icon or subtitle, and onHintClicked does nothing, so
     * tapping the hint in a preview has no effect.
     */
    internal val errorPlaceholderContent: @Composable ColumnScope.() -> Unit = {
        WidgetErrorPlaceholder(
            modifier = Modifier.fillMaxWidth().padding(AppPadding.content),
            text = "Документы не найдены",
            onHintClicked = {},
        )
    }

    /**
     * Supplies the ColumnScope receiver for errorPlaceholderContent the same way as the empty
     * variant.
     */
    internal val errorPlaceholderCardBox: @Composable () -> Unit = {
        AppCardBox { errorPlaceholderContent() }
    }

    /**
     * Wraps the boxed error content in AppCard, matching the empty preview's nesting.
     */
    internal val errorPlaceholderPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppCard { errorPlaceholderCardBox() }
    }
}
