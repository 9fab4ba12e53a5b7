/*
 * Builds a SoftScanButtonCorrector from the SettingsManager and the ScannerProvider resolved from
 * the Koin scope, creating a new corrector on each invoke.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.sharedSettings.SoftScanButtonCorrector
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SoftScanButtonCorrectorFactory :
    Function2<Scope, ParametersHolder, SoftScanButtonCorrector> {
    /**
     * Koin's get throws if either dependency lacks a definition, so both must be declared in the
     * scope's modules.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): SoftScanButtonCorrector =
        SoftScanButtonCorrector(
            scope.get<SettingsManager>(),
            scope.get<ScannerProvider>(),
        )
}
