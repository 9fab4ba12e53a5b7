/*
 * Packages showCommentBottomSheet as a () -> Unit callback, binding at construction the coroutine
 * scope, sheet state, resources provider and screen state it needs.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class ShowCommentSheetAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val screenState: CreateDocScreenState,
) : () -> Unit {
    override fun invoke() {
        // invoke and showForm do the same thing, so the object can be passed as a lambda or called
        // by name.
        showForm()
    }

    fun showForm() {
        showCommentBottomSheet(
            coroutineScope,
            bottomSheetState,
            resourcesProvider,
            screenState
        )
    }
}
