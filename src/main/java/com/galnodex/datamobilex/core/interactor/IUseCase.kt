/*
 * Contract for an operation that maps Params to either a Failure or a Type, through a blocking
 * execute or a suspending run.
 */
package com.galnodex.datamobilex.core.interactor

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

interface IUseCase<out Type, in Params> {

    fun execute(params: Params): Either<Failure, Type>
    suspend fun run(params: Params): Either<Failure, Type>

}
