/*
 * Asks the user to confirm a child-document choice in a bottom sheet before passing it on to the
 * view model, using the injected sheet state, resources and coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import com.galnodex.datamobilex.domain.entities.ChildDocData
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import kotlinx.coroutines.CoroutineScope

class ChildDocConfirmSelect(
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val viewModel: ChooseChildDocViewModel
) {
    suspend operator fun invoke(data: ChildDocData) {
        // Only the sheet's confirm action reaches the view model, calling chooseChildDoc with this
        // same data object and true as the second argument.
        showConfirmChangeDocBottomSheet(
            childDocData = data,
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            onConfirm = { viewModel.chooseChildDoc(data, true) }
        )
    }
}
