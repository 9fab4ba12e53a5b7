/*
 * Base for IUseCase in which execute just bridges to run, so subclasses implement only the
 * suspending run.
 */
package com.galnodex.datamobilex.core.interactor

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import kotlinx.coroutines.runBlocking

abstract class UseCase<out Type, in Params> : IUseCase<Type, Params> where Type : Any {

    override fun execute(params: Params): Either<Failure, Type> {
        // runBlocking holds the calling thread until run returns, so execute must not be called
        // from a thread that cannot block.
        return runBlocking {
            run(params)
        }
    }

    object None
}
