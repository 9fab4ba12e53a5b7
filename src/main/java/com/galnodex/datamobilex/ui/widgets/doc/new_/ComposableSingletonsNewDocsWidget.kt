/*
 * Builds a preview screen that renders the new-docs widget view four times, once for each state:
 * loading, content with seven docs, content with no docs, and error. All four renders share one
 * NewDocsWidget value. Each render gets its own preview view model and state from the getPreview
 * helpers. newDocsWidgetStates is a bare column with no scaffold, and newDocsWidgetPreviewContent
 * wraps that same column in AppScaffold.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import com.galnodex.datamobilex.theme.content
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
import com.galnodex.datamobilex.common.obj.dashboard.widget.NewDocsWidget
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.TitleText

@Suppress("ktlint:standard:annotation")
object ComposableSingletonsNewDocsWidget {
    @JvmField
    val newDocsWidgetStates: @Composable () -> Unit =
        // <editor-fold defaultstate="collapsed">
        @Composable {
            // This widget is built each time the lambda runs, because no remember is used; every
            // section below reuses it, so only the state differs between sections.
            val widget =
                NewDocsWidget(
                    id = 1L,
                    positionIndex = 0,
                    params = DashboardWidgetParams.Docs.NewDocs(2, 10),
                )
            // The column fills the available space inside the content padding and stacks the
            // sections from the top, aligned to the start edge.
            Column(
                modifier = Modifier.fillMaxSize().padding(AppPadding.content),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Each section follows the same pattern: a title, a spacer, then the widget view,
                // with another spacer before the next title.
                TitleText(text = "Loading")
                Spacer(Modifier.height(AppSize.listSpacer))
                // The loading state is given an empty doc list, so only the loading rendering
                // itself is shown.
                NewDocsWidgetView(
                    modifier = Modifier.fillMaxWidth(),
                    widget = widget,
                    model = getPreviewNewDocsWidgetViewModel(),
                    state =
                        getPreviewNewDocsWidgetState(
                            screenState = NewDocsWidgetState.ScreenState.LOADING,
                            docs = emptyList(),
                        ),
                )
                Spacer(Modifier.height(AppSize.listSpacer))
                TitleText(text = "Content")
                Spacer(Modifier.height(AppSize.listSpacer))
                // Seven preview docs, numbered 1 to 7, show how the widget looks with a filled
                // list.
                NewDocsWidgetView(
                    modifier = Modifier.fillMaxWidth(),
                    widget = widget,
                    model = getPreviewNewDocsWidgetViewModel(),
                    state =
                        getPreviewNewDocsWidgetState(
                            screenState = NewDocsWidgetState.ScreenState.CONTENT,
                            docs = listOf(
                                getPreviewDoc(1),
                                getPreviewDoc(2),
                                getPreviewDoc(3),
                                getPreviewDoc(4),
                                getPreviewDoc(5),
                                getPreviewDoc(6),
                                getPreviewDoc(7),
                            ),
                        ),
                )
                Spacer(Modifier.height(AppSize.listSpacer))
                TitleText(text = "Empty content")
                Spacer(Modifier.height(AppSize.listSpacer))
                // This section is CONTENT with no docs, which differs from the loading section
                // only in screenState, so it shows how an empty result renders.
                NewDocsWidgetView(
                    modifier = Modifier.fillMaxWidth(),
                    widget = widget,
                    model = getPreviewNewDocsWidgetViewModel(),
                    state =
                        getPreviewNewDocsWidgetState(
                            screenState = NewDocsWidgetState.ScreenState.CONTENT,
                            docs = emptyList(),
                        ),
                )
                Spacer(Modifier.height(AppSize.listSpacer))
                TitleText(text = "Error content")
                Spacer(Modifier.height(AppSize.listSpacer))
                // Only this section passes a failure; its FailureResult uses DisplayType.SNACKBAR
                // along with a title and a description.
                NewDocsWidgetView(
                    modifier = Modifier.fillMaxWidth(),
                    widget = widget,
                    model = getPreviewNewDocsWidgetViewModel(),
                    state =
                        getPreviewNewDocsWidgetState(
                            screenState = NewDocsWidgetState.ScreenState.ERROR,
                            docs = emptyList(),
                            failure =
                            FailureResult(
                                title = "Ошибка",
                                description = "Описание",
                                displayType = DisplayType.SNACKBAR,
                            ),
                        ),
                )
            }
        }
    // </editor-fold>

    @JvmField
    val newDocsWidgetPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
        // <editor-fold defaultstate="collapsed">
        @Composable {
            // AppScaffold supplies the surrounding screen frame, which newDocsWidgetStates does
            // not provide on its own.
            AppScaffold {
                newDocsWidgetStates()
            }
        }
    // </editor-fold>
}
