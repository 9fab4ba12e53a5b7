/*
 * Stores SN types received from a remote source in the local repository and returns how many were
 * written. When isNew is set, the stored types are cleared first and each type is inserted.
 * Otherwise each type goes through updateOrInsert. The first Left from any write stops the run,
 * and earlier writes stay in place.
 */
package com.galnodex.datamobilex.domain.interactors.sn

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

class SaveSnTypesFromRemoteUseCase(
    private val snTypesRepository: SnTypesRepository
) : UseCase<Int, SaveSnTypesFromRemoteUseCase.Params>() {
    data class Params(
        val snTypes: List<SnTypeEntity>,
        val isNew: Boolean,
        val listener: LoadDataListener? = null
    )

    override suspend fun run(params: Params): Either<Failure, Int> {
        // Clear if needed
        if(params.isNew) {
            val removeResult = snTypesRepository.removeAll()
            if (removeResult is Either.Left) {
                // If clearing fails, the run returns before any insert.
                return toLeft(removeResult.a)
            }
        }
        // Insert items
        var counter = 0
        for (snType in params.snTypes) {
            if(params.isNew) {
                val insertResult = snTypesRepository.insert(snType)
                if (insertResult is Either.Left) {
                    return toLeft(insertResult.a)
                }
            } else {
                val updateResult = snTypesRepository.updateOrInsert(snType)
                if (updateResult is Either.Left) {
                    return toLeft(updateResult.a)
                }
            }
            // counter counts successful writes, so with 5 types the listener sees 1 through 5 and
            // Right(5) is returned; an empty list gives Right(0).
            counter++
            params.listener?.onBookProgressChanged(LoadDataListener.Book.SnTypes, counter)
        }

        // Result
        return toRight(counter)
    }
}
