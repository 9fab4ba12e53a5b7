/*
 * Builds a CheckAppLicenseAccessForOperationUseCase whose only dependency, a
 * CheckAppLicenseAccessUseCase, is resolved from the calling Koin scope by class, with no
 * qualifier and no parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.license.CheckAppLicenseAccessForOperationUseCase
import com.galnodex.datamobilex.domain.interactors.license.CheckAppLicenseAccessUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckAppLicenseAccessForOperationUseCaseFactory : Function2<Scope, ParametersHolder, CheckAppLicenseAccessForOperationUseCase> {
	/**
	 * The scope must also be able to supply CheckAppLicenseAccessUseCase itself, and the passed
	 * parameters are never read.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): CheckAppLicenseAccessForOperationUseCase =
		CheckAppLicenseAccessForOperationUseCase(
				checkAppLicenseAccessUseCase = scope.get<CheckAppLicenseAccessUseCase>(
						CheckAppLicenseAccessUseCase::class, null, null)
		)
}
