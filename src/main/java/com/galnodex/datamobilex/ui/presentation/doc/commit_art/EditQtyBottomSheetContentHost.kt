/*
 * Binds everything EditQtyBottomSheetContent needs into one composable function object, so
 * bottom-sheet content can be passed around as a value. Each invoke composes it from the captured
 * document, screen state, view model, card data, decimal count and two callbacks.
 */
package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData

/**
 * Хост контента [EditQtyBottomSheetContent].
 * */
class EditQtyBottomSheetContentHost(
    private val doc: Doc,
    private val screenState: DocCommitArtScreenState,
    private val viewModel: DocCommitArtViewModel,
    private val viewData: DocDetailCardViewData,
    private val countDecimalSymbolsInQty: Int,
    private val onCommit: () -> Unit,
    private val onShowArtName: (String) -> Unit,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // screenState is passed as state and viewData as data, while the other arguments keep
        // their names.
        EditQtyBottomSheetContent(
            doc = doc,
            state = screenState,
            viewModel = viewModel,
            data = viewData,
            countDecimalSymbolsInQty = countDecimalSymbolsInQty,
            onCommit = onCommit,
            onShowArtName = onShowArtName
        )
    }
}
