/*
 * Supplies the CrptStringsProvider interface with its CrptStringsProviderImpl implementation,
 * wired to the ResourcesProvider found in the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.crpt.CrptStringsProvider
import com.galnodex.datamobilex.core.manager.crpt.CrptStringsProviderImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CrptStringsProviderFactory : (Scope, ParametersHolder) -> CrptStringsProvider {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CrptStringsProvider {
        // The declared return type is the interface, so the implementation class stays hidden from
        // whoever calls invoke.
        return CrptStringsProviderImpl(scope.get<ResourcesProvider>())
    }
}
