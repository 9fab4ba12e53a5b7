/*
 * Turns a scanned barcode into a list of GS1 application identifier parts and reports where they
 * came from. run first looks up a matching barcode template from the saved settings and then picks
 * one source. A GS1 or GS1 DataMatrix barcode has its GS1 symbols stripped and is handed to
 * NewGS1Parser. A user template cuts its parts out of delimiter-split blocks, and an
 * article/series template cuts them out of the whole barcode by position. Any other case yields an
 * empty list with source UNKNOWN, and errors become a ParseGsTagsFailure except cancellation,
 * which is rethrown.
 */
package com.galnodex.datamobilex.domain.interactors.doc.sn

import com.galnodex.datamobilex.common.enums.AiPartsSource
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.helpers.GS1FullParser
import com.galnodex.datamobilex.common.helpers.NewGS1Parser
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.common.obj.GS1Tags
import com.galnodex.datamobilex.common.utils.BarcodeUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import java.util.concurrent.CancellationException

/**
 * Класс для парсинга GS1 тэгов
 */
class ParseGs1AiiPartsFromBarcodeUseCase constructor(
    private val settingsManager: SettingsManager,
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
) : UseCase<ParseGs1AiiPartsFromBarcodeUseCase.AiParserResult, ParseGs1AiiPartsFromBarcodeUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, AiParserResult> = try {

        // The template lookup runs for every barcode, but its result is used only when the barcode
        // type is neither GS1 nor GS1 DataMatrix, because that branch is tested first.
        val barcodeSegments = barcodeTemplatesManager.getBarcodeTemplateBy(
            params.originBarcodeArgs, null, settingsManager.barcodeTemplates()
        )
        // Stays UNKNOWN only when the else branch is taken; every other branch sets it before
        // building its list.
        var aiPartsSource = AiPartsSource.UNKNOWN

        val aiParts = when {
            // Штрихкод соответствует стандарту GS1
            params.originBarcodeArgs.barcodeType == BarcodeTypes.GS1 ||
                params.originBarcodeArgs.barcodeType == BarcodeTypes.GS1_DATA_MATRIX -> {
                aiPartsSource = AiPartsSource.GS1_BARCODE
                val barcode = BarcodeUtils.checkAndRemoveGs1Symbols(params.originBarcodeArgs.rawBarcode)
                NewGS1Parser(barcode).parse()
            }

            // Создаем AI тэги из найденного ШК шаблона
            barcodeSegments?.templateType == BarcodeTemplateType.USER_TEMPLATE -> {
                aiPartsSource = AiPartsSource.BARCODE_TEMPLATE
                getAiPartsFromUserTemplate(barcodeSegments)
            }

            // Создаем AI тэги из найденного шк шаблона артикула/серии
            barcodeSegments?.templateType == BarcodeTemplateType.ART -> {
                aiPartsSource = AiPartsSource.BARCODE_TEMPLATE
                getAiPartsFromArtBarcodeTemplate(barcodeSegments)
            }

            else -> emptyList()
        }

        AiParserResult(aiParts, aiPartsSource).toRight()

    } catch (err: Exception) {
        // Cancellation is rethrown so a cancelled coroutine stops instead of being reported as a
        // parse failure.
        if (err is CancellationException) throw err
        Failure.FeatureFailure.Document.Sn.ParseGsTagsFailure(err).toLeft()
    }


    /**
     * Полученем список GS1 тэгов не по стандарту, из найденного шк шаблона
     */
    private fun getAiPartsFromUserTemplate(bcTemplate: BarcodeTemplate): List<GS1FullParser.AII> {
        val gs1Tags = GS1Tags(true)
        val result = mutableListOf<GS1FullParser.AII>()
        // Template block numbers are one-based, so blockNumber 2 selects barcodeSegments[1].
        val barcodeSegments = bcTemplate.fullBarcode.split(bcTemplate.delimiter.delimiter)

        bcTemplate.snList.forEach { sn ->
            val segmentNumber = sn.blockNumber
            // Entries without a block number, or whose block lies past the last one, are skipped;
            // with three blocks, blockNumber 4 gives 3 < 3, which is false.
            if (segmentNumber != null && segmentNumber - 1 < barcodeSegments.size) {
                // A missing segment bound becomes -1, which means the range is open on that side;
                // when both bounds are missing, the whole block is taken.
                val start = sn.snSegment?.start ?: -1
                val end = sn.snSegment?.end ?: -1
                val barcodePart = barcodeSegments[segmentNumber - 1]
                val barcodePartLength = barcodePart.length

                // Positions are one-based and the end is inclusive. For block "ABC123", start 4
                // and end 6 give substring(3, 6) = "123", start 4 alone gives "123", and end 3
                // alone gives "ABC". Out-of-range or reversed bounds give null, and firstOrNull
                // also turns an empty string into null.
                val data: String? = listOf(
                    when {
                        start == -1 && end == -1 -> barcodePart
                        start > 0 && end == -1 -> if (start <= barcodePartLength) {
                            barcodePart.substring(start - 1)
                        } else null

                        start == -1 && end > 0 -> if (end <= barcodePartLength) {
                            barcodePart.substring(0, end)
                        } else null

                        start > 0 && end > 0 -> if (start <= barcodePartLength && end <= barcodePartLength && start <= end) {
                            barcodePart.substring(start - 1, end)
                        } else null

                        else -> null
                    }
                ).firstOrNull { !it.isNullOrEmpty() }

                // An entry is kept only when its AI code is found in GS1Tags and its cut data is
                // non-empty; the found tag object receives the data and is added to the result.
                val gs1Tag = sn.aiCode?.let { gs1Tags.getByCode(it) }
                if (gs1Tag != null && !data.isNullOrEmpty()) {
                    gs1Tag.data = data
                    result.add(gs1Tag)
                }
            }
        }
        return result
    }

    /**
     * Получение списка GS1 тэгов не по стандарту, из найденного шк шаблона Артикул/Серия
     */
    private fun getAiPartsFromArtBarcodeTemplate(bcTemplate: BarcodeTemplate): List<GS1FullParser.AII> {
        val gs1Tags = GS1Tags(true)
        val result = mutableListOf<GS1FullParser.AII>()

        bcTemplate.snList.forEach { sn ->
            val start = sn.snSegment?.start ?: -1
            val end = sn.snSegment?.end ?: -1
            // Both bounds are required here, one-based with an inclusive end. For barcode
            // "1234567890", start 3 and end 5 give "345". A missing start fails start > 0, and a
            // missing end fails start <= end, so either case leaves data empty and the entry is
            // dropped.
            val data = if (start > 0 && end <= bcTemplate.fullBarcode.length && start <= end) {
                bcTemplate.fullBarcode.substring(start - 1, end)
            } else ""

            val gs1Tag = sn.aiCode?.let { gs1Tags.getByCode(it) }
            if (gs1Tag != null && data.isNotEmpty()) {
                gs1Tag.data = data
                result.add(gs1Tag)
            }
        }
        return result
    }


    class Params(val originBarcodeArgs: BarcodeArgs)

    /**
     * Holds the parsed parts together with the branch of run that produced them.
     */
    data class AiParserResult(
        val aiList: List<GS1FullParser.AII>,
        val aiPartsSource: AiPartsSource,
    )
}
