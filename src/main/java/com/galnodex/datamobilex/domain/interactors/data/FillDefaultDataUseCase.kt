/*
 * Fills default data by enabling the demo data licence and then creating the default fast access
 * functions. A licence failure returns its Left and skips the second step. Otherwise the second
 * step's result is returned as is.
 */
package com.galnodex.datamobilex.domain.interactors.data

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.domain.interactors.CreateDefaultFastAccessFunctionsUseCase
import com.galnodex.datamobilex.domain.interactors.data.demo.EnableDemoDataLicenseUseCase

class FillDefaultDataUseCase(
    private val enableDemoDataLicenseUseCase: EnableDemoDataLicenseUseCase,
    private val createDefaultFastAccessFunctionsUseCase: CreateDefaultFastAccessFunctionsUseCase
) : UseCase<None, FillDefaultDataUseCase.Params>() {

    /**
     * This overload lets callers run the use case without passing params, because Params is a
     * singleton object.
     */
    suspend fun run(): Either<Failure, None> = run(Params)

    override suspend fun run(params: Params): Either<Failure, None> {
        return when (val license = enableDemoDataLicenseUseCase.run()) {
            is Either.Left -> Either.Left(license.a)
            is Either.Right -> createDefaultFastAccessFunctionsUseCase.run()
        }
    }

    object Params
}
