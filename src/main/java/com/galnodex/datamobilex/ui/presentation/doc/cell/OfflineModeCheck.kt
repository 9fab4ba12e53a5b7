/*
 * Asks the view model's use case whether offline mode should be enabled for its current document
 * and returns that result directly.
 */
package com.galnodex.datamobilex.ui.presentation.doc.cell

import com.galnodex.datamobilex.domain.interactors.doc.IsNeedEnableDocOfflineModeUseCase

class OfflineModeCheck(
    private val impl: DocEnterCellViewModelImpl
) {
    suspend operator fun invoke() = impl.isNeedEnableDocOfflineModeUseCase.run(
        IsNeedEnableDocOfflineModeUseCase.Params(
            doc = impl.doc
        )
    )
}
