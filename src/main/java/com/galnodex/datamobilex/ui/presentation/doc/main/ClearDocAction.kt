/*
 * Adapts a Doc callback to viewModel.clearDoc, always passing true as its second argument.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc

internal class ClearDocAction(val viewModel: DocViewModel) : (Doc) -> Unit {
    override fun invoke(doc: Doc) {
        viewModel.clearDoc(doc, true)
    }
}
