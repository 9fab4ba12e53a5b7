/*
 * Adapts the view model's synchronizeAndOpenDoc to a (Doc) -> Unit callback that handleEvent can
 * take.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

import com.galnodex.datamobilex.common.obj.Doc

internal class SynchronizeAndOpenDocReference(
    private val viewModel: PinnedDocsWidgetViewModel
) : (Doc) -> Unit {
    override fun invoke(doc: Doc) {
        viewModel.synchronizeAndOpenDoc(doc)
    }
}
