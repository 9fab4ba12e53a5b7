/*
 * Turns a raw GS1 barcode into a readable string of AI tags. Parsing is delegated to
 * ParseGs1AiTagsUseCase, repeated tags are optionally rejected, and each tag is then formatted as
 * "[code]", a separator and its data. A parse or duplicate failure is passed on unchanged as Left,
 * and no formatting happens.
 */
package com.galnodex.datamobilex.domain.interactors.barcode

import com.galnodex.datamobilex.common.helpers.GS1FullParser
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase

class BuildGs1BarcodeWithAiTagsUseCase(
    private val parseGs1TagsUseCase: ParseGs1AiTagsUseCase
) : UseCase<String, BuildGs1BarcodeWithAiTagsUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, String> {
        val parsedTags = parseGs1TagsUseCase
            .run(ParseGs1AiTagsUseCase.Params(params.barcode))
        val barcodeAIsMaybe: Either<Failure, List<GS1FullParser.AII>> = when (parsedTags) {
            is Either.Left -> Either.Left(parsedTags.a)
            is Either.Right ->
                if (params.isCheckDuplicates)
                    // The duplicate check runs only when the caller asks for it; otherwise the
                    // parsed list goes straight to formatting.
                    checkDuplicates(parsedTags.b) else
                    parsedTags.b.toRight()
        }
        return when (barcodeAIsMaybe) {
            is Either.Left -> Either.Left(barcodeAIsMaybe.a)
            is Either.Right -> Either.Right(joinToString(barcodeAIsMaybe.b, params))
        }
    }

    /** Останавливает парсинг и выно
     * с при обнаружении повторяющихся
     * тегов как ключа так и значения.*/
    private fun checkDuplicates(aiTags: List<GS1FullParser.AII>):
            Either<Failure, List<GS1FullParser.AII>> {
        val duplicatesCheck = hashMapOf<String, String?>()
        aiTags.forEach {
            val key = it.code
            val value = it.data
            // A tag counts as a duplicate only when both its code and its data match the latest
            // entry for that code. The map keeps only the last data per code, so the sequence A=1,
            // A=2, A=1 is not flagged, because A=2 overwrote A=1.
            if (duplicatesCheck.containsKey(key) &&
                duplicatesCheck[key] == value) {
                return Failure.FeatureFailure.Gs1Parsing.TagsDuplicated.toLeft()
            }
            duplicatesCheck[key] = value
        }
        return aiTags.toRight()
    }

    private fun joinToString(
        aiTags: List<GS1FullParser.AII>, params: Params
    ) = aiTags.joinToString(separator = params.tagsSeparator) {
        "[${it.code}]${params.codeAndDataSeparator}${it.data}"
    }

    data class Params(
        val barcode: String,
        val tagsSeparator: String = "",
        val codeAndDataSeparator: String = "",
        val isCheckDuplicates: Boolean = false,
    )
}
