/*
 * Builds an ExchangeSettingsFromBarcodeApplier backed by the shared settings repository from the
 * Koin scope. The Ntlm and Offline applier factories follow the same pattern with the same single
 * dependency.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.sharedSettings.SharedSettingsRepository
import com.galnodex.datamobilex.domain.interactors.sharedSettings.ExchangeSettingsFromBarcodeApplier


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ExchangeSettingsFromBarcodeApplierFactory :
    Function2<Scope, ParametersHolder, ExchangeSettingsFromBarcodeApplier> {
    override fun invoke(scope: Scope, params: ParametersHolder): ExchangeSettingsFromBarcodeApplier {
        return ExchangeSettingsFromBarcodeApplier(
            scope.get<SharedSettingsRepository>(),
        )
    }

}
