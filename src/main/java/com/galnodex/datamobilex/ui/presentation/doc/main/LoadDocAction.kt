/*
 * Adapts a Doc callback to viewModel.loadDoc, passing only the doc's outID rather than the whole
 * doc.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc

internal class LoadDocAction(val viewModel: DocViewModel) : (Doc) -> Unit {
    override fun invoke(doc: Doc) {
        viewModel.loadDoc(doc.outID)
    }
}
