/*
 * Holds the arguments for the fast-access editor bottom sheet, so invoking the instance during
 * composition renders EditFastAccessEntityBottomSheetContent with them, each value forwarded
 * unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.settings.fastaccess

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

private class EditFastAccessSheetContent(
    private val appBottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val fastAccessEntity: FastAccessEntity?,
    private val onSave: (FastAccessEntity) -> Unit,
    private val coroutineScope: CoroutineScope
) {
    /**
     * Must be called from a composable context, because it emits UI rather than returning a value.
     */
    @Composable
    operator fun invoke() {
        EditFastAccessEntityBottomSheetContent(
            appBottomSheetState = appBottomSheetState,
            resourcesProvider = resourcesProvider,
            entity = fastAccessEntity,
            onSave = onSave,
            coroutineScope = coroutineScope
        )
    }
}
