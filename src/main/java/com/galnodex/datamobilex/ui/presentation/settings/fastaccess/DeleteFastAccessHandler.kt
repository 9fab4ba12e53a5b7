/*
 * A function object that forwards each entity it receives straight to the view model's
 * deleteFastAccess and keeps no state of its own.
 */
package com.galnodex.datamobilex.ui.presentation.settings.fastaccess

import com.galnodex.datamobilex.domain.entities.FastAccessEntity

class DeleteFastAccessHandler(private val viewModel: SettingsFastAccessViewModel) : (FastAccessEntity) -> Unit {

    override fun invoke(fastAccessEntityToDelete: FastAccessEntity) {
        viewModel.deleteFastAccess(fastAccessEntityToDelete)
    }
}
