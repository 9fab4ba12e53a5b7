/*
 * Wraps the view model as a (CheckKiSource) -> Unit callback that forwards each chosen source to
 * applyCheckKiSource.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import com.galnodex.datamobilex.common.enums.CheckKiSource

internal class ApplyCheckKiSourceLambda(
    private val viewModel: CheckKiViewModel
) : Function1<CheckKiSource, Unit> {
    override fun invoke(source: CheckKiSource) {
        viewModel.applyCheckKiSource(source)
    }
}
