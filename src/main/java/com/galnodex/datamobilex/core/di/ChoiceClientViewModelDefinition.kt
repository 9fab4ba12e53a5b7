/*
 * Creates the client-choice view model for Koin by resolving a ClientsRepository from the scope.
 * The object implements Function2 over Scope and ParametersHolder, which is the shape of a Koin
 * definition lambda.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.ui.presentation.doc.head.choiceclient.ChoiceClientViewModel
import com.galnodex.datamobilex.ui.presentation.doc.head.choiceclient.ChoiceClientViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * DI для [ChoiceClientViewModel]
 */
@Suppress("ObjectLiteralToLambda", "FunctionName")
internal object ChoiceClientViewModelDefinition : Function2<Scope, ParametersHolder, ChoiceClientViewModel> {
    /**
     * The params argument is never read. Each call builds a fresh Impl, and any caching is left to
     * how the definition is registered.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ChoiceClientViewModel {
        // If no ClientsRepository can be resolved, scope.get throws and no view model is built.
        return ChoiceClientViewModelImpl(
            clientsRepository = scope.get<ClientsRepository>()
        )
    }

}
