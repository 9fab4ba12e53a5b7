/*
 * A function object that hands each saved entity, together with the held view model, to
 * saveFunction.
 */
package com.galnodex.datamobilex.ui.presentation.settings.fastaccess

import com.galnodex.datamobilex.domain.entities.FastAccessEntity

class SaveFastAccessHandler(private val viewModel: SettingsFastAccessViewModel) : (FastAccessEntity) -> Unit {

    override fun invoke(it: FastAccessEntity) {
       saveFunction(viewModel, it)
    }
}
