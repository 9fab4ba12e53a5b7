/*
 * Adapts the view model's makeDocOfflineAndOpen into a (Doc) -> Unit callback that can be passed
 * to the event handler.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import com.galnodex.datamobilex.common.obj.Doc

import kotlin.Unit

internal class LastDocsMakeDocOfflineAndOpen(
    private val viewModel: LastDocsWidgetViewModel
) : (Doc) -> Unit {
    override fun invoke(doc: Doc) {
        viewModel.makeDocOfflineAndOpen(doc)
    }
}
