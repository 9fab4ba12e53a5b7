/*
 * No-argument action that hands its five stored values to showArtCharsFilter, so that call can be
 * passed around as a plain function.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.common.enums.ArtCharsFilter
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

class ShowArtCharsFilterFromToolbar(
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val viewModel: ArtsViewModel,
    private val charsFilter: MutableState<ArtCharsFilter>
) : () -> Unit {

    override fun invoke() {
        // This state holds a non-null filter, unlike the nullable state that
        // ArtCharsFilterSelected writes.
        showArtCharsFilter(
            resourcesProvider,
            bottomSheetState,
            coroutineScope,
            viewModel,
            charsFilter
        )
    }

}
