/*
 * Turns a stored string into a typed DocFormValue chosen by the form's data type. Plain types just
 * wrap the string. The BOOK type first gets its option list, from the params or else from
 * FormContentsRepository, and then checks the string against the option ids.
 */
package com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute

import com.galnodex.datamobilex.common.enums.FormDataType
import com.galnodex.datamobilex.common.obj.docForm.DocFormValue
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.FormContentsRepository
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.form.FormContentEntity

class GetDocFormValueFromStringUseCase(
    private val formContentsRepository: FormContentsRepository
) : UseCase<DocFormValue, GetDocFormValueFromStringUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, DocFormValue> {

        val docForm = params.docForm
        val value = params.stringValue

        // A null string becomes an empty one for every type except BOOK, where null has its own
        // meaning.
        return when (docForm.dataType) {

            FormDataType.BOOLEAN -> DocFormValue.Bool(value ?: "").toRight()

            FormDataType.TEXT -> DocFormValue.Text(value ?: "").toRight()

            FormDataType.NUMBER -> DocFormValue.Number(value ?: "").toRight()

            // The date value is built with the fixed two-digit-year pattern dd.MM.yy.
            FormDataType.DATE -> DocFormValue.Date(value ?: "", "dd.MM.yy").toRight()

            FormDataType.BOOK -> {
                when (val contents = getFormContents(params)) {
                    is Either.Left -> Either.Left(contents.a)
                    is Either.Right -> {
                        val formContents = contents.b
                        // A null id gives an empty Book that carries the whole option list. A
                        // non-null id must match an option id, or be empty while options exist.
                        // With options [id "7"], the id "7" gives Book("7", its value), "" gives
                        // an empty Book, and "9" or an empty option list gives GetContentError.
                        value?.let { id ->
                            val entry = formContents.firstOrNull { it.id == value }
                            if (formContents.isNotEmpty() && (entry != null || id.isEmpty())) {
                                DocFormValue.Book(
                                    entry?.id ?: "",
                                    entry?.value ?: "",
                                    formContents
                                ).toRight()
                            } else {
                                Failure.FeatureFailure.Document.Forms.GetContentError(docForm).toLeft()
                            }
                        } ?: DocFormValue.Book("", "", formContents).toRight()
                    }
                }
            }
        }
    }

    /**
     * Возвращает значения для выпадающего списка
     */
    private fun getFormContents(params: Params): Either<Failure, List<FormContentEntity>> {
        return when {
            // Options passed in the params win. Only a null or empty list reaches the repository,
            // and then a null formId throws instead of returning a Failure.
            !params.formContents.isNullOrEmpty() -> params.formContents.toRight()
            else -> formContentsRepository.getAllByFormId(params.docForm.formId!!)
        }
    }

    data class Params(
        val docForm: DocFormEntity,
        val stringValue: String?,
        val formContents: List<FormContentEntity>?
    )
}
