/*
 * Builds DemoDataRepositoryImpl from the Android context registered with Koin, plus a local
 * storage repository and a resources provider taken from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.data.db.DemoDataRepositoryImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DemoDataRepositoryDefinition : Function2<Scope, ParametersHolder, DemoDataRepository> {
    /**
     * androidContext throws when no Android context was given to Koin at startup.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): DemoDataRepository = DemoDataRepositoryImpl(
        context = scope.androidContext(),
        localStorageRepository = scope.get(),
        resourcesProvider = scope.get()
    )
}
