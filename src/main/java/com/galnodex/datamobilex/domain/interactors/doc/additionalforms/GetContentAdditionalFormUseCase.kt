/*
 * Works out the saved content id for one additional form and, for date forms, the date mask to
 * show it with. For header forms the value is read from the repository using the document's outID
 * and the form id. For other forms it comes from the additionalFormContents list that DocInfo
 * already holds. A repository failure is passed back unchanged, and any thrown exception becomes a
 * GetContentError failure.
 */
package com.galnodex.datamobilex.domain.interactors.doc.additionalforms

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.DocFormContentsRepository
import com.galnodex.datamobilex.data.db.consts.DbFormsConst
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.FormEntity

class GetContentAdditionalFormUseCase(
    private val docFormContentsRepository: DocFormContentsRepository,
    private val settingsManager: SettingsManager,
) :
    UseCase<GetContentAdditionalFormUseCase.Result, GetContentAdditionalFormUseCase.Params>() {
    data class Params(
        val form: FormEntity, val isHeaderForm: Boolean, val doc: Doc, val docInfo: DocInfo
    )

    data class Result(
        var formContent: String = "", var dateMask: String = ""
    )

    /**
     * The Result starts with empty strings, so if no value is saved the caller gets "" instead of
     * null.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            val result = Result()
            result.dateMask = getDateMask(params.form)
            if (params.isHeaderForm) {
                // A Left from the repository returns at once. A Right that holds null leaves
                // formContent as "".
                when (val either =
                    docFormContentsRepository.getDocStepValueEither(params.doc.outID, params.form.id)) {
                    is Either.Left -> return Either.Left(either.a)
                    is Either.Right -> result.formContent = either.b?.formContentId ?: ""
                }
            } else {
                // Only the first entry whose formId matches is used. A null list or no match gives
                // "".
                result.formContent =
                    params.docInfo.additionalFormContents?.filter { it.formId == params.form.id }
                        ?.firstOrNull()?.formContentId ?: ""
            }
            Either.Right(result)
        } catch (_: Exception) {
            // Any exception from the repository or the settings lookup ends up here. The exception
            // itself is not kept.
            Failure.FeatureFailure.Document.AdditionalForm.GetContentError.toLeft()
        }
    }

    private fun getDateMask(form: FormEntity): String {
        // Forms that are not date forms get an empty mask.
        if (form.dataType != DbFormsConst.DataType.DATA_TYPE_DATE) return ""
        // Replaces each lowercase m with M, matching case, so "dd.mm.yyyy" becomes "dd.MM.yyyy".
        val configDateFormatTemplate =
            settingsManager.docs().snDateFormatTemplate.replace("m", "M", false)
        // If the setting is empty, the mask falls back to "dd.MM.yy".
        return if (configDateFormatTemplate.isEmpty()) "dd.MM.yy" else configDateFormatTemplate
    }
}
