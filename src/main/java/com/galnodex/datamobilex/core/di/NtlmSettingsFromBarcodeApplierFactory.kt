/*
 * Builds an NtlmSettingsFromBarcodeApplier from the shared settings repository held in the Koin
 * scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.sharedSettings.SharedSettingsRepository
import com.galnodex.datamobilex.domain.interactors.sharedSettings.NtlmSettingsFromBarcodeApplier


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NtlmSettingsFromBarcodeApplierFactory :
    Function2<Scope, ParametersHolder, NtlmSettingsFromBarcodeApplier> {
    override fun invoke(scope: Scope, params: ParametersHolder): NtlmSettingsFromBarcodeApplier {
        // Construction has the same shape as the exchange and offline appliers; only the class
        // produced differs.
        return NtlmSettingsFromBarcodeApplier(
            scope.get<SharedSettingsRepository>(),
        )
    }

}
