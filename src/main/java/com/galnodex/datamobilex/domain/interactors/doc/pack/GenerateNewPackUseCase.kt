/*
 * Fetches a new pack value for a document from PackRepository, keyed by the document's outID and
 * the isRemote flag, and wraps it as Right. Exceptions thrown while fetching become a
 * GenerateNewPack failure instead of propagating.
 */
package com.galnodex.datamobilex.domain.interactors.doc.pack

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.repositories.PackRepository

class GenerateNewPackUseCase(
    private val packRepository: PackRepository
) : UseCase<String, GenerateNewPackUseCase.Params>() {

    class Params(val doc: Doc, val isRemote: Boolean)

    override suspend fun run(params: Params): Either<Failure, String> {
        return try {
            // A null result from the repository becomes "", so callers receive Right("") rather
            // than a failure and must check for empty themselves.
            val newPack = packRepository.getNewPack(params.doc.outID, params.isRemote) ?: ""
            toRight(newPack)
        } catch (e: HandledRemoteException) {
            toLeft(Failure.FeatureFailure.CheckPack.GenerateNewPack(e.description))
        } catch (e: Exception) {
            toLeft(Failure.FeatureFailure.CheckPack.GenerateNewPack(e.message))
        }
    }
}
