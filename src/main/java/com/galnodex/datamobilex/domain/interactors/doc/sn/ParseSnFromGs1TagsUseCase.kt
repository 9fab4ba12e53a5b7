/*
 * Reads the serial-number value for one SN type out of already parsed GS1 parts and reformats it
 * when it is a date. run takes the data of the first part whose code equals the SN type's AI. Only
 * when that value is non-empty, the type is DATE with a non-empty mask and barcode args are
 * present does it call formatSnAsDate. That method chooses a parse pattern, parses the date and
 * delegates output formatting to FormatSnAsDateUseCase. Otherwise the raw value is returned as is.
 */
package com.galnodex.datamobilex.domain.interactors.doc.sn

import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.common.helpers.GS1FullParser
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import java.text.SimpleDateFormat
import java.util.concurrent.CancellationException

/**
 * Парсинг данных из поля SN item-а
 */
class ParseSnFromGs1TagsUseCase constructor(
    private val settingsManager: SettingsManager,
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val formatSnAsDateUseCase: FormatSnAsDateUseCase
) : UseCase<String, ParseSnFromGs1TagsUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, String> {

        // When no part has the SN type's AI, or its data is null, the result is an empty string.
        val parsedSn = params.gs1AiiParts.firstOrNull { it.code == params.snType.ai }?.data ?: ""

        if (
            parsedSn.isNotEmpty() &&
            params.snType.dataType == SnDataType.DATE &&
            params.snType.mask.isNotEmpty() &&
            params.barcodeArgs != null
        ) {
            return formatSnAsDate(
                parsedSn = parsedSn,
                originBarcodeArgs = params.barcodeArgs,
                snTypeEntity = params.snType,
                isUseBarcodeTemplates = params.isUseBarcodeTemplates,
            )
        }
        return parsedSn.toRight()
    }

    private suspend fun formatSnAsDate(
        parsedSn: String,
        originBarcodeArgs: BarcodeArgs,
        snTypeEntity: SnTypeEntity,
        isUseBarcodeTemplates: Boolean
    ): Either<Failure, String> {
        try {

            // The default pattern is replaced by applyPattern before any parsing takes place.
            val sdf = SimpleDateFormat()

            val isGs1Barcode = listOf(BarcodeTypes.GS1, BarcodeTypes.GS1_DATA_MATRIX).contains(originBarcodeArgs.barcodeType)

            val bcTemplate = barcodeTemplatesManager.getBarcodeTemplateBy(
                originBarcodeArgs, null, settingsManager.barcodeTemplates()
            )
            // Here `this` is the Boolean isGs1Barcode || !isUseBarcodeTemplates. The pattern is
            // yyMMdd for a GS1 barcode, when templates are off, or when no user or article
            // template matched. Otherwise the template's SN entry for this AI supplies snDateMask
            // with D, m and Y mapped to d, M and y, so "DD.mm.YYYY" becomes "dd.MM.yyyy". When
            // there is no such entry or mask, dd.MM.yyyy is used.
            val pattern: String = with(isGs1Barcode || !isUseBarcodeTemplates) {
                val isBarcodeTemplates =
                    bcTemplate != null && listOf(BarcodeTemplateType.USER_TEMPLATE, BarcodeTemplateType.ART).contains(
                        bcTemplate.templateType
                    )

                if (this || !isBarcodeTemplates) "yyMMdd"
                else {
                    bcTemplate?.snList?.firstOrNull { it.aiCode == snTypeEntity.ai }?.snDateMask
                        ?.replace("D", "d")
                        ?.replace("m", "M")
                        ?.replace("Y", "y")
                        ?: "dd.MM.yyyy"
                }
            }

            sdf.applyPattern(pattern)

            // Text that cannot be parsed throws ParseException, which the catch below turns into a
            // ParseDateFailure.
            val date = sdf.parse(parsedSn) ?: return "".toRight()

            // The parsed Date is formatted with the SN type's own data type and mask, and that use
            // case's Either is returned unchanged.
            return formatSnAsDateUseCase.run(
                FormatSnAsDateUseCase.Params(snTypeEntity.dataType, snTypeEntity.mask, date)
            )
        } catch (err: Exception) {
            if (err is CancellationException) throw err
            return Failure.FeatureFailure.Document.Sn.ParseDateFailure(err).toLeft()
        }
    }

    /**
     * When barcodeArgs is null, no date formatting is attempted and run returns the raw value.
     */
    class Params(
        val barcodeArgs: BarcodeArgs?,
        val gs1AiiParts: List<GS1FullParser.AII>,
        val snType: SnTypeEntity,
        val isUseBarcodeTemplates: Boolean,
    )
}
