/*
 * Click callback that passes the detail's art name to onShowArtName.
 */
package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.common.obj.DocDetails

internal class DocDetailsCardArtNameClick(
    private val onShowArtName: (String) -> Unit,
    private val docDetails: DocDetails
) : Function0<Unit> {

    override operator fun invoke() {
        // A null art or a null name sends an empty string.
        onShowArtName(docDetails.art?.name.orEmpty())
    }
}
