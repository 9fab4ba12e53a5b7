/*
 * Pins or unpins a document by outID and returns the repository's Int result unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocsRepository

class SetDocPinnedUseCase(
    private val docsRepository: DocsRepository
) : UseCase<Int, SetDocPinnedUseCase.Params>() {

    override suspend fun run(params: Params) = docsRepository.setPinnedEither(params.docOutId, params.isPin)

    class Params(val docOutId: String, val isPin: Boolean)
}
