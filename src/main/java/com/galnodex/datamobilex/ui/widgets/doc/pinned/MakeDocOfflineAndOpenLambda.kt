/*
 * Adapts the view model's makeDocOfflineAndOpen to a (Doc) -> Unit callback that handleEvent can
 * take.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

import com.galnodex.datamobilex.common.obj.Doc

internal class MakeDocOfflineAndOpenLambda(
    private val viewModel: PinnedDocsWidgetViewModel
) : (Doc) -> Unit {
    override fun invoke(doc: Doc) {
        viewModel.makeDocOfflineAndOpen(doc)
    }
}
