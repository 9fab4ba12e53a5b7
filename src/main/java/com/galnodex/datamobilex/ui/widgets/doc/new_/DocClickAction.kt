/*
 * Binds one Doc to a Doc callback as a no-argument click action.
 */
package com.galnodex.datamobilex.ui.widgets.doc.new_

import com.galnodex.datamobilex.common.obj.Doc

internal class DocClickAction(
    private val onClick: (doc: Doc) -> Unit,
    private val doc: Doc
) : () -> Unit {

    override fun invoke() {
        onClick.invoke(doc)
    }
}
