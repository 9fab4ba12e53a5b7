/*
 * One-argument callback that stores an entered string in screenState.sn and reports it to
 * viewModel.onSnEnter, with the same body as SnEnterLambda.
 */
package com.galnodex.datamobilex.ui.presentation.doc.sn

import kotlin.jvm.internal.Lambda

// --------------------------------------------------------------------------------------------
// SnDateEnterLambda
// --------------------------------------------------------------------------------------------
internal class SnDateEnterLambda(
    private val screenState: DocEnterSnScreenState,
    private val viewModel: DocEnterSnViewModel,
) : Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(sn: String) {
        // screenState.sn is set before onSnEnter runs.
        screenState.sn = sn
        viewModel.onSnEnter(sn)
    }
}
