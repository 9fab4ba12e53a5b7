/*
 * Builds an OfflineSettingsFromBarcodeApplier from the shared settings repository held in the Koin
 * scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.sharedSettings.SharedSettingsRepository
import com.galnodex.datamobilex.domain.interactors.sharedSettings.OfflineSettingsFromBarcodeApplier


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OfflineSettingsFromBarcodeApplierFactory :
    Function2<Scope, ParametersHolder, OfflineSettingsFromBarcodeApplier> {
    override fun invoke(scope: Scope, params: ParametersHolder): OfflineSettingsFromBarcodeApplier {
        // Each invocation constructs a fresh applier; whether the repository itself is shared
        // depends on how Koin declares it.
        return OfflineSettingsFromBarcodeApplier(
            scope.get<SharedSettingsRepository>(),
        )
    }

}
