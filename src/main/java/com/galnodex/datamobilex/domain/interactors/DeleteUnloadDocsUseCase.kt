/*
 * Deletes unloaded documents older than a given number of hours. If web use is on or the limit is
 * zero or less, it returns Right(false) and never calls the repository.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.extensions.addHours
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository
import java.util.Date

class DeleteUnloadDocsUseCase(
    private val docsRepo: DocsRepository,
) : UseCase<Boolean, DeleteUnloadDocsParams>() {

    override suspend fun run(params: DeleteUnloadDocsParams): Either<Failure, Boolean> {
        return if (params.autoDeleteUnloadDocsHour > 0 && !params.webUse) {
            deleteUnloadedDocs(params.autoDeleteUnloadDocsHour)
        } else {
            Either.Right(false)
        }
    }

    private fun deleteUnloadedDocs(autoDeleteUnloadDocsHour: Int): Either<Failure, Boolean> {
        // Example: a limit of 24 moves the current time back 24 hours, and that cutoff in epoch
        // milliseconds is divided by 1000 to get whole seconds for the repository.
        val millis = Date().addHours(-autoDeleteUnloadDocsHour).time
        val seconds = millis / 1000
        // The repository's Either, success or failure, is returned unchanged.
        return docsRepo.deleteUnloadedDocsByTime(seconds)
    }
}
