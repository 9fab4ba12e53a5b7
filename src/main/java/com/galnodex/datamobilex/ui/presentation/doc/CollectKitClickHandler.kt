/*
 * Click handler that passes the captured row details to the collect-kit callback, and does nothing
 * when that callback is null.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.common.obj.DocDetails

internal class CollectKitClickHandler(
    private val onCollectKitClicked: ((DocDetails) -> Unit)?,
    private val docDetail: DocDetails
) : () -> Unit {
    override fun invoke() {
        onCollectKitClicked?.invoke(docDetail)
    }
}
