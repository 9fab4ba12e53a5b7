/*
 * Previews the favorite-operations dashboard widget by drawing FavoriteOperationsWidgetView three
 * times under titled headings, one for each case. A single FavoriteOperationsWidget value is built
 * at the top of the lambda and passed to every view. Each view gets its state from
 * getPreviewFavoriteOperationsWidgetState, called with a ScreenState and an element list, and its
 * model from getPreviewFavoriteOperationsWidgetViewModel. The outer preview lambda only places
 * this column inside AppScaffold, so all three cases are shown together in one scaffold.
 */
package com.galnodex.datamobilex.ui.widgets.operation.list

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.common.enums.OperationsMenu
import com.galnodex.datamobilex.common.obj.dashboard.FavoriteOperationsBlockElement
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.common.obj.dashboard.params.WidgetUsualElement
import com.galnodex.datamobilex.common.obj.dashboard.widget.FavoriteOperationsWidget
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.listSpacer
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.TitleText

object ComposableSingletonsFavoriteOperationsWidgetKt {

    // Preview content: the widget in loading, filled and empty states
    internal val favoriteOperationsWidgetStates: @Composable () -> Unit = {

        val models = FavoriteOperationsWidget(
            1L,
            0,
            DashboardWidgetParams.FavoriteOperations(
                WidgetUsualElement(positionIndex = 0, isVisible = true),
                WidgetUsualElement(positionIndex = 1, isVisible = true),
                WidgetUsualElement(positionIndex = 2, isVisible = true),
                WidgetUsualElement(positionIndex = 3, isVisible = true),
                WidgetUsualElement(positionIndex = 4, isVisible = true)
            )
        )

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(AppPadding.content)
        ) {
            TitleText("Loading")
            Spacer(Modifier.height(AppSize.listSpacer))
            FavoriteOperationsWidgetView(
                modifier = Modifier.fillMaxWidth(),
                widget = models,
                model = getPreviewFavoriteOperationsWidgetViewModel(),
                state = getPreviewFavoriteOperationsWidgetState(FavoriteOperationsWidgetState.ScreenState.LOADING, emptyList())
            )

            // Each spacer before a title separates a case from the view above it, using the same
            // listSpacer height that sits between a title and its view.
            Spacer(Modifier.height(AppSize.listSpacer))
            TitleText("Content")
            Spacer(Modifier.height(AppSize.listSpacer))
            // In the filled case each FavoriteOperationsBlockElement copies positionIndex and
            // isVisible from its matching params entry, so position and visibility come from the
            // widget params rather than from separate literals. Four of the five params entries
            // are turned into elements here.
            FavoriteOperationsWidgetView(
                modifier = Modifier.fillMaxWidth(),
                widget = models,
                model = getPreviewFavoriteOperationsWidgetViewModel(),
                state = getPreviewFavoriteOperationsWidgetState(FavoriteOperationsWidgetState.ScreenState.CONTENT,
                    listOf(
                        FavoriteOperationsBlockElement(type = OperationsMenu.CHECK_KI, positionIndex = models.params.checkKi.positionIndex, isVisible = models.params.checkKi.isVisible),
                        FavoriteOperationsBlockElement(type = OperationsMenu.FAST_ACCESS, positionIndex = models.params.fastAccess.positionIndex, isVisible = models.params.fastAccess.isVisible),
                        FavoriteOperationsBlockElement(type = OperationsMenu.RFID_SEARCH, positionIndex = models.params.rfidSearch.positionIndex, isVisible = models.params.rfidSearch.isVisible),
                        FavoriteOperationsBlockElement(type = OperationsMenu.SCANNER, positionIndex = models.params.scanner.positionIndex, isVisible = models.params.scanner.isVisible)
                    )
                )
            )

            Spacer(Modifier.height(AppSize.listSpacer))
            TitleText("Empty content")
            Spacer(Modifier.height(AppSize.listSpacer))
            // This case keeps CONTENT but passes an empty list, which separates "loaded with
            // nothing to show" from the LOADING case, whose list is also empty.
            FavoriteOperationsWidgetView(
                modifier = Modifier.fillMaxWidth(),
                widget = models,
                model = getPreviewFavoriteOperationsWidgetViewModel(),
                state = getPreviewFavoriteOperationsWidgetState(FavoriteOperationsWidgetState.ScreenState.CONTENT, emptyList())
            )
        }
    }

    /**
     * The receiver is PreviewHelperData, but the lambda does not read it. It only passes
     * favoriteOperationsWidgetStates as the AppScaffold content.
     */
    internal val favoriteOperationsWidgetPreviewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {

        AppScaffold(
            content = favoriteOperationsWidgetStates
        )
    }
}
