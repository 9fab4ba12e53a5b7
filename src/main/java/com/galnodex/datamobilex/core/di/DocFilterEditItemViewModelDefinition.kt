/*
 * Creates the view model for editing a single document filter item. It resolves five
 * filter-related use cases from the Koin scope and passes them by name. The object is a Function2
 * over Scope and ParametersHolder, the form of a Koin definition lambda, and the parameters are
 * not used.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.docFilter.GetDocFormRowAttributesByDocIdUseCase
import com.galnodex.datamobilex.domain.interactors.docFilter.GetUniqueArtAttributesInDocUseCase
import com.galnodex.datamobilex.domain.interactors.docFilter.GetUniqueEgaisNamesInDocUseCase
import com.galnodex.datamobilex.domain.interactors.docFilter.GetUniqueTareNamesInDocUseCase
import com.galnodex.datamobilex.domain.interactors.docFilter.LoadDocFiltersUseCase
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit.DocFilterEditItemViewModel
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit.DocFilterEditItemViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Определение зависимости для [DocFilterEditItemViewModel]
 */
@Suppress("ObjectLiteralToLambda", "FunctionName")
internal object DocFilterEditItemViewModelDefinition :
    Function2<Scope, ParametersHolder, DocFilterEditItemViewModel> {
    /**
     * Each invocation yields a new Impl. Whether it is reused depends on how the definition is
     * registered, not on this code.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocFilterEditItemViewModel {
        // Named arguments tie each use case to its constructor parameter. This list can be
        // reordered without changing the result, unlike positional definitions. A missing binding
        // makes scope.get throw.
        return DocFilterEditItemViewModelImpl(
            loadDocFiltersUseCase = scope.get<LoadDocFiltersUseCase>(),
            getUniqueArtAttributesInDocUseCase = scope.get<GetUniqueArtAttributesInDocUseCase>(),
            getUniqueEgaisNamesInDocUseCase = scope.get<GetUniqueEgaisNamesInDocUseCase>(),
            getUniqueTareNamesInDocUseCase = scope.get<GetUniqueTareNamesInDocUseCase>(),
            getDocFormRowAttributesByDocIdUseCase = scope.get<GetDocFormRowAttributesByDocIdUseCase>()
        )
    }

}
