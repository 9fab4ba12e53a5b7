/*
 * Binds each welcome pager page to the screen state, view model, bottom sheet, coroutine scope and
 * activity captured at construction, so the pager only has to supply the page index. Page forwards
 * that index and every stored dependency to Content unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

internal class PagerPageContent(
    private val screenState: WelcomeScreenState,
    private val viewModel: WelcomeScreenViewModel,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val activity: BaseActivity,
) {
    @Composable
    fun PagerScope.Page(page: Int) {
        Content(page, screenState, viewModel, bottomSheetState, coroutineScope, activity)
    }
}
