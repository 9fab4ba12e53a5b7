package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.doc.form.formvalues.AdditionalFormValuesViewModel
import com.galnodex.datamobilex.ui.presentation.doc.form.formvalues.AdditionalFormValuesViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * No runtime parameters are read: the document, article and row come with loadFormValues.
 */
internal object AdditionalFormValuesViewModelDefinition :
    Function2<Scope, ParametersHolder, AdditionalFormValuesViewModel> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): AdditionalFormValuesViewModel {
        return AdditionalFormValuesViewModelImpl(
            getFormValuesUseCase = scope.get()
        )
    }
}
