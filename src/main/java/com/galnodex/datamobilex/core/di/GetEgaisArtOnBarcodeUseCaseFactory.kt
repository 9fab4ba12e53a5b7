/*
 * Builds a GetEgaisArtOnBarcodeUseCase from an EgaisArtGateway and two use cases, all resolved
 * from the calling Koin scope. The gateway uses the explicit class form of get, while the use
 * cases use the reified form, whose qualifier and parameters default to none.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.gateways.EgaisArtGateway
import com.galnodex.datamobilex.domain.interactors.CheckPDFBarcodeWasntScannedUseCase
import com.galnodex.datamobilex.domain.interactors.DecodeAlcocodeFromExciseBarcodeIfNeededUseCase
import com.galnodex.datamobilex.domain.interactors.GetEgaisArtOnBarcodeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The object matches Koin's definition shape: a function from a scope and a parameters holder to
 * the built instance.
 */
internal object GetEgaisArtOnBarcodeUseCaseFactory : Function2<Scope, ParametersHolder, GetEgaisArtOnBarcodeUseCase> {
	/**
	 * Both use cases are looked up by their own classes, under which their definitions are
	 * registered, with no qualifier.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): GetEgaisArtOnBarcodeUseCase =
		GetEgaisArtOnBarcodeUseCase(
				egaisArtGateway = scope.get<EgaisArtGateway>(EgaisArtGateway::class, null, null),
				getQtyPDFBarcodeInDocUseCase = scope.get<CheckPDFBarcodeWasntScannedUseCase>(),
				decodeAlcocodeFromExciseBarcodeIfNeeded = scope.get<DecodeAlcocodeFromExciseBarcodeIfNeededUseCase>()
		)
}
