/*
 * Creates the warehouse-choice view model for Koin by resolving a WarehousesRepository from the
 * scope. The object is a Function2 over Scope and ParametersHolder, so it fits where a Koin
 * definition lambda is expected.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.ui.presentation.doc.head.choicewarehouse.ChoiceWarehouseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.head.choicewarehouse.ChoiceWarehouseViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * DI для [ChoiceWarehouseViewModel]
 */
@Suppress("ObjectLiteralToLambda", "FunctionName")
internal object ChoiceWarehouseViewModelDefinition : Function2<Scope, ParametersHolder, ChoiceWarehouseViewModel> {
    /**
     * The passed parameters are ignored, and every invocation constructs a new Impl.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ChoiceWarehouseViewModel {
        // A missing WarehousesRepository definition makes scope.get throw before the constructor
        // runs.
        return ChoiceWarehouseViewModelImpl(
            warehousesRepository = scope.get<WarehousesRepository>()
        )
    }

}
