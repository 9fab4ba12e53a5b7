/*
 * Marks a document as offline by setting its in-memory flag and then enabling offline mode in the
 * repository by the doc's outID, with a successful result turned into None.
 */
package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.DocsRepository

class SetDocLocalUseCase(
    private val docsRepository: DocsRepository
) : UseCase<None, SetDocLocalUseCase.Params>() {

    override suspend fun run(params: Params) = params.doc.let { doc ->
        doc.isOfflineMode = true
        docsRepository.enableOfflineModeEither(doc.outID)
            .flatMap { None.toRight() }
    }

    data class Params(val doc: Doc)
}
