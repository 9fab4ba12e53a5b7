/*
 * Binds one Doc to a handler, so calling this no-argument function runs onClick with that doc.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

import com.galnodex.datamobilex.common.obj.Doc

class DocClickAction(
    private val onClick: (Doc) -> Unit,
    private val doc: Doc,
) : () -> Unit {
    override fun invoke() {
        onClick(doc)
    }
}
