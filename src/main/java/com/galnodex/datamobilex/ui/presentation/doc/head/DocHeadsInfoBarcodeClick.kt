/*
 * Returns a callback that makes the view model build an image of the document's barcode.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import com.galnodex.datamobilex.common.obj.Doc

internal fun docHeadsInfoBarcodeClick(viewModel: DocHeadViewModel, doc: Doc): () -> Unit { return {
    viewModel.createBarcodeImage(doc.barcode)
}}
