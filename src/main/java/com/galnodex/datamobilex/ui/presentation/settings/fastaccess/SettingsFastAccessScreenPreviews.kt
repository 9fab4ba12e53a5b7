/*
 * Holds three composable lambdas, run with PreviewHelperData as receiver, that render parts of the
 * fast-access settings screen with fixed sample data: the edit bottom sheet for one entity, a
 * single list item with empty callbacks, and the full screen inside AppScaffold. The sheet and
 * full-screen previews take bottomSheetState and resourcesProvider from the receiver.
 */
package com.galnodex.datamobilex.ui.presentation.settings.fastaccess

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.foundation.lazy.rememberLazyListState

import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Composable-лямбды для превью SettingsFastAccessScreen
 */
object SettingsFastAccessScreenPreviews {
    /**
     * Превью bottom sheet редактирования операции в SettingsFastAccessScreen
     */
    internal val editEntitySheetPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        val entity = FastAccessEntity(1L, "Hello", "api/arts")
        val coroutineScope = rememberCoroutineScope()
        resourcesProvider.showEditFastAccessEntityBottomSheet(bottomSheetState, entity, {}, coroutineScope)
    }

    /**
     * Item в списке SettingsFastAccessScreen
     */
    internal val entityItemPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        FastAccessEntity(1L, "Hello", "api/arts").FastAccessItemContent({}, {})
    }

    /**
     * Превью SettingsFastAccessScreen
     */
    internal val fastAccessScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold {
            // Copies the receiver's sheet state into a local so the screen state built next wraps
            // that same instance.
            val bottomSheetState = bottomSheetState
            val state = getPreviewScreenState(bottomSheetState)
            val listState = rememberLazyListState()
            val viewModel = getPreviewViewModel()
            // This scope is cancelled when the preview leaves composition, ending any launched
            // work with it.
            val coroutineScope = rememberCoroutineScope()

            SettingsFastAccessScreen(state, viewModel, resourcesProvider, listState, coroutineScope)
        }
    }
}
