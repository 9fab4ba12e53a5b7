/*
 * Creates a ChooseChildDocViewModel for Koin by resolving all seven constructor arguments from the
 * scope it is invoked in.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc.ChooseChildDocViewModel
import com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc.ChooseChildDocViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChooseChildDocViewModelProvider : Function2<Scope, ParametersHolder, ChooseChildDocViewModel> {
    override fun invoke(scope: Scope, holder: ParametersHolder): ChooseChildDocViewModel {
        // Types are inferred from the constructor signature, so reordering its parameters needs no
        // edit here, provided every type stays bound.
        return ChooseChildDocViewModelImpl(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
