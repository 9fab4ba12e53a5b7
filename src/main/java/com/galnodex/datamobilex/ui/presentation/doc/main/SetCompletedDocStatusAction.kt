/*
 * Binds one Doc at construction, so a later no-argument call runs setCompletedDocStatus on that
 * same doc.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.Doc

internal class SetCompletedDocStatusAction(
    val viewModel: DocViewModel,
    val doc: Doc
) : () -> Unit {
    override fun invoke() {
        viewModel.setCompletedDocStatus(doc)
    }
}
