/*
 * A Boolean callback that stores the data-source flag in the view model and then refreshes the
 * paged arts so the list reloads.
 */
package com.galnodex.datamobilex.ui.presentation.common.chooseArt

import androidx.paging.compose.LazyPagingItems

private class ChooseArtDataSourceToggle(
    private val viewModel: ChooseArtViewModel,
    private val lazyArts: LazyPagingItems<ChooseArtViewModel.ArtListItem>,
) : (Boolean) -> Unit {
    override fun invoke(isDataFromTask: Boolean) {
        viewModel.setIsDataFromTask(isDataFromTask)
        lazyArts.refresh()
    }
}
