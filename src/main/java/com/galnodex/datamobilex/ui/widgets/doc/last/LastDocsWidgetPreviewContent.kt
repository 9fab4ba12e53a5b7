/*
 * Renders LastDocsWidgetView four times in one padded column for previews: loading, content with
 * seven sample documents, content with no documents, and an error with a snackbar failure. All
 * four views share one LastDocsWidget and previewLastDocsWidgetViewModel, so only the state built
 * by getPreviewLastDocsWidgetState differs between them. Each section is a TitleText label, a
 * listSpacer gap and then the view, with another gap before the next label.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import com.galnodex.datamobilex.ui.widgets.doc.getPreviewDoc
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.common.obj.dashboard.widget.LastDocsWidget
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.TitleText

@Composable
internal fun LastDocsWidgetPreviewContent() {

    // Built once and passed to every view below; its arguments are fixed sample values and are not
    // read in this function.
    val widget = LastDocsWidget(
        1L,
        0,
        DashboardWidgetParams.Docs.LastDocs(2, 10)
    )

    // Fills the preview and insets every section by AppPadding.content; children stack from the
    // top and align to the start edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppPadding.content),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TitleText(text = "Loading")
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
        // Loading is paired with an empty docs list, so no document data feeds this section.
        LastDocsWidgetView(
            modifier = Modifier.fillMaxWidth(),
            widget = widget,
            vm = previewLastDocsWidgetViewModel,
            state = getPreviewLastDocsWidgetState(
                screenState = LastDocsWidgetState.ScreenState.LOADING,
                docs = emptyList(),
            )
        )
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
        TitleText(text = "Content")
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
        // Seven documents, getPreviewDoc(1) through getPreviewDoc(7), show how the view lays out a
        // populated content state with more than a handful of rows.
        LastDocsWidgetView(
            modifier = Modifier.fillMaxWidth(),
            widget = widget,
            vm = previewLastDocsWidgetViewModel,
            state = getPreviewLastDocsWidgetState(
                screenState = LastDocsWidgetState.ScreenState.CONTENT,
                docs = listOf(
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
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
        TitleText(text = "Empty content")
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
        // Uses the same CONTENT screen state as the section above but with an empty list, so the
        // view's empty case can be seen apart from loading.
        LastDocsWidgetView(
            modifier = Modifier.fillMaxWidth(),
            widget = widget,
            vm = previewLastDocsWidgetViewModel,
            state = getPreviewLastDocsWidgetState(
                screenState = LastDocsWidgetState.ScreenState.CONTENT,
                docs = emptyList(),
            )
        )
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
        TitleText(text = "Error content")
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
        // ERROR carries a FailureResult with DisplayType.SNACKBAR and a sample title and
        // description; docs stay empty, so only the screen state and failure differ from the
        // loading section.
        LastDocsWidgetView(
            modifier = Modifier.fillMaxWidth(),
            widget = widget,
            vm = previewLastDocsWidgetViewModel,
            state = getPreviewLastDocsWidgetState(
                screenState = LastDocsWidgetState.ScreenState.ERROR,
                docs = emptyList(),
                failure = FailureResult(
                    displayType = DisplayType.SNACKBAR,
                    title = "Ошибка",
                    description = "Описание",
                )
            )
        )
    }
}
