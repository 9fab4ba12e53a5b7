/*
 * Supplies a new CheckLicenseStateUseCase on each invoke. It takes no dependencies, so neither the
 * scope nor the parameters are read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.license.CheckLicenseStateUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckLicenseStateUseCaseFactory : Function2<Scope, ParametersHolder, CheckLicenseStateUseCase> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): CheckLicenseStateUseCase = CheckLicenseStateUseCase()
}
