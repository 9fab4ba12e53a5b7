/*
 * Implements a (DMSn) -> Unit callback that sends the sn string of the selected serial to the view
 * model's onSnEnter.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import com.galnodex.datamobilex.common.obj.DMSn

class SnSelectedSecondHandler internal constructor(
    private val viewModel: DocEnterSnViewModel,
) : (DMSn) -> Unit {
    override fun invoke(selectedSn: DMSn) {
        viewModel.onSnEnter(selectedSn.sn)
    }
}
