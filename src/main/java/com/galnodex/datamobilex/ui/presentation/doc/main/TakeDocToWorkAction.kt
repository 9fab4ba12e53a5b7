/*
 * Adapts a Doc callback to viewModel.takeDocToWork, always passing true as the second argument.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc

internal class TakeDocToWorkAction(val viewModel: DocViewModel) : (Doc) -> Unit {
    override fun invoke(doc: Doc) {
        viewModel.takeDocToWork(doc, true)
    }
}
