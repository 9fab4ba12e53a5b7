package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.gateways.EgaisArtGateway
import com.galnodex.datamobilex.domain.interactors.GetEgaisArtOnBarcodeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Used as a Koin definition. Any values passed as injection parameters are ignored.
 */
internal object GetEgaisArtOnBarcodeUseCaseFactory : Function2<Scope, ParametersHolder, GetEgaisArtOnBarcodeUseCase> {
	/**
	 * Both UseCase lookups key on UseCase::class alone, with no qualifier. The erased type
	 * arguments play no part in which definition is returned.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): GetEgaisArtOnBarcodeUseCase =
		GetEgaisArtOnBarcodeUseCase(
				egaisArtGateway = scope.get<EgaisArtGateway>(EgaisArtGateway::class, null, null),
				getQtyPDFBarcodeInDocUseCase = scope.get<UseCase<com.galnodex.datamobilex.domain.entities.params.GetArtOnBarcodeParam, com.galnodex.datamobilex.core.dto.ArtWithQuantity>>(
						UseCase::class, null, null),
				createDocItemUseCase = scope.get<UseCase<com.galnodex.datamobilex.domain.entities.params.CreateDocItemParam, com.galnodex.datamobilex.domain.entities.models.DocItem>>(
						UseCase::class, null, null)
		)
}
