/*
 * Builds a map from form id to form title, read either from every form or from the forms attached
 * to one document. run chooses the source by whether a doc id is given. Each helper loads a list
 * from its repository and passes any repository Left straight through. Entries lacking an id or a
 * title are dropped before the map is built.
 */
package com.galnodex.datamobilex.domain.interactors.doc.docForms

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.FormsRepository

class GetFormTitlesMapUseCase(
    private val formsRepository: FormsRepository,
    private val docFormsRepository: DocFormsRepository,
) : UseCase<Map<String, String>, GetFormTitlesMapUseCase.Params>() {

    data class Params(val docId: String?)

    /**
     * These no-argument overloads pass a null docId, which run treats like an empty one, so all
     * forms are read.
     */
    suspend fun run(): Either<Failure, Map<String, String>> = run(Params(null))
    fun execute(): Either<Failure, Map<String, String>> =
        execute(Params(null)) as Either<Failure, Map<String, String>>

    override suspend fun run(params: Params): Either<Failure, Map<String, String>> {
        return if (params.docId.isNullOrEmpty()) {
            getAll()
        } else {
            getByDocId(params.docId)
        }
    }

    private fun getAll(): Either<Failure, Map<String, String>> {
        val forms = when (val dataResult = formsRepository.getAll()) {
            is Either.Left -> return Either.Left(dataResult.a)
            is Either.Right -> dataResult.b
        }
        val titlesMap = forms
            .filter { !it.id.isNullOrEmpty() && !it.title.isNullOrEmpty() }
            .associate { formEntity -> formEntity.id!! to formEntity.title!! }
        return toRight(titlesMap)
    }

    private fun getByDocId(docId: String): Either<Failure, Map<String, String>> {
        val docForms = when (val dataResult = docFormsRepository.getDocFormsByDocId(docId, null)) {
            is Either.Left -> return Either.Left(dataResult.a)
            is Either.Right -> dataResult.b
        }
        val titleMap = docForms
            .filter { !it.formId.isNullOrEmpty() && !it.title.isNullOrEmpty() }
            .associate { docFormEntity -> docFormEntity.formId!! to docFormEntity.title!! }
        return toRight(titleMap)
    }
}
