/*
 * Returns a callback that toggles the pin state, passing the inverse of doc.isPinned to the view
 * model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import com.galnodex.datamobilex.common.obj.Doc

internal fun docHeadsInfoPinClick(doc: Doc, viewModel: DocHeadViewModel): () -> Unit { return {
    if (doc.isPinned) viewModel.setDocPinned(false, doc)
    else viewModel.setDocPinned(true, doc)
}}
