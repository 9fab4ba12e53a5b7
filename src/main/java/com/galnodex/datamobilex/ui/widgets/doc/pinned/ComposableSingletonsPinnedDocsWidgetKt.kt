/*
 * Builds the Compose preview for the pinned-documents widget by rendering one shared
 * PinnedDocsWidget four times, top to bottom, as loading, content, empty and error. Each section
 * is a TitleText, a spacer, then a PinnedDocsWidgetView that gets a fresh preview view model and a
 * state from getPreviewPinnedDocsWidgetState. That state is made from a screen state, a document
 * list and, for the error case only, a FailureResult. pinnedDocsWidgetPreviewContent puts the
 * whole column inside AppScaffold so PreviewHelper data can host it.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

import com.galnodex.datamobilex.ui.widgets.doc.getPreviewDoc
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.common.obj.dashboard.widget.PinnedDocsWidget
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.TitleText

import kotlin.collections.emptyList
import kotlin.collections.listOf

// Preview content: the widget in loading, content, empty and error states
internal val pinnedDocsWidgetStates: @Composable () -> Unit = {
    val widget = PinnedDocsWidget(1L, 0, DashboardWidgetParams.Docs.PinnedDocs(2, 10))
    Column(
        modifier = Modifier.fillMaxSize().padding(AppPadding.content),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each section title names the state shown below it, so the four views can be told apart
        // in one preview.
        TitleText("Loading")
        Spacer(Modifier.height(AppSize.listSpacer))

        // LOADING is paired with an empty list, so this section shows only the loading rendering
        // and no document rows.
        PinnedDocsWidgetView(
            Modifier.fillMaxWidth(),
            widget,
            getPreviewPinnedDocsWidgetViewModel(),
            getPreviewPinnedDocsWidgetState(
                PinnedDocsWidgetState.ScreenState.LOADING,
                emptyList()
            )
        )
        // This trailing spacer separates each widget from the next section's title, so the column
        // keeps an even rhythm of title, gap, widget, gap.
        Spacer(Modifier.height(AppSize.listSpacer))

        TitleText("Content")
        Spacer(Modifier.height(AppSize.listSpacer))

        // CONTENT with seven preview documents, built by getPreviewDoc from indexes 1 through 7,
        // shows how the widget lays out a filled list.
        PinnedDocsWidgetView(
            Modifier.fillMaxWidth(),
            widget,
            getPreviewPinnedDocsWidgetViewModel(),
            getPreviewPinnedDocsWidgetState(
                PinnedDocsWidgetState.ScreenState.CONTENT,
                listOf(
                    getPreviewDoc(1),
                    getPreviewDoc(2),
                    getPreviewDoc(3),
                    getPreviewDoc(4),
                    getPreviewDoc(5),
                    getPreviewDoc(6),
                    getPreviewDoc(7)
                )
            )
        )
        Spacer(Modifier.height(AppSize.listSpacer))

        // This section uses the same CONTENT screen state as the one above, and only its list is
        // empty. That isolates the empty-list rendering from the loading one.
        TitleText("Empty content")
        Spacer(Modifier.height(AppSize.listSpacer))

        PinnedDocsWidgetView(
            Modifier.fillMaxWidth(),
            widget,
            getPreviewPinnedDocsWidgetViewModel(),
            getPreviewPinnedDocsWidgetState(
                PinnedDocsWidgetState.ScreenState.CONTENT,
                emptyList()
            )
        )
        Spacer(Modifier.height(AppSize.listSpacer))

        // The error section is the only one that passes a third argument, the failure to display.
        TitleText("Error content")
        Spacer(Modifier.height(AppSize.listSpacer))

        // ERROR is given an empty list and a FailureResult with a title, a description and
        // DisplayType.SNACKBAR, so the preview shows how that failure is rendered.
        PinnedDocsWidgetView(
            Modifier.fillMaxWidth(),
            widget,
            getPreviewPinnedDocsWidgetViewModel(),
            getPreviewPinnedDocsWidgetState(
                PinnedDocsWidgetState.ScreenState.ERROR,
                emptyList(),
                FailureResult("Ошибка", "Описание", displayType = DisplayType.SNACKBAR)
            )
        )
    }
}

/**
 * The receiver is a PreviewHelperData, and the body passes the states column as the content lambda
 * of AppScaffold.
 */
internal val pinnedDocsWidgetPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppScaffold(content = pinnedDocsWidgetStates)
}
