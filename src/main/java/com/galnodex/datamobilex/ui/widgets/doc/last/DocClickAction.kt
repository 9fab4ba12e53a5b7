/*
 * Binds a Doc to a click callback; invoking it calls onClick with that Doc.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import com.galnodex.datamobilex.common.obj.Doc

class DocClickAction(
    private val onClick: (doc: Doc) -> Unit,
    private val doc: Doc,
): () -> Unit {

    override fun invoke() {
        onClick(doc)
    }
}
