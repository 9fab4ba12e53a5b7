/*
 * Extracts a quantity and a serial or batch string from a scanned barcode's GS1 tags, using the
 * application identifiers chosen in the GS1 settings. run asks the barcode args for their tags,
 * parses the quantity tag through GS1Parser, and hands the serial part to getSnFromGs, which joins
 * every configured serial identifier found on the barcode. Both values stay null when the barcode
 * has no tags, and the result is always Right.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.helpers.GS1Parser
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.GS1Tags
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.Gs1Data

class GetDataFromGsBarcodeUseCase(settingsManager: SettingsManager) :
    UseCase<Gs1Data, GetDataFromGsBarcodeUseCase.Params>() {

    private val gs1Settings = settingsManager.gs1()

    override suspend fun run(params: Params): Either<Failure, Gs1Data> {
        val barcodeArgs = params.barcodeArgs
        var gsQty: Float? = null
        var snOrBatchNumber: String? = null

        barcodeArgs.getGS1Tags()?.let { tags ->
            try {
                // A quantity tag with code "335" or with no data gives a null quantity; otherwise
                // its data is parsed using the tag's floatLength.
                gsQty = tags.getByCode(gs1Settings.gs1AiQty.code)?.let {
                    if (it.data == null || it.code == "335") null else GS1Parser.getParsedWeight(
                        it.data!!,
                        it.floatLength
                    )
                }
                snOrBatchNumber = getSnFromGs(tags)
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure only the serial is reset, so a quantity parsed before the throw is
                // still returned.
                snOrBatchNumber = null
            }
        }

        return Gs1Data(gsQty, snOrBatchNumber).toRight()
    }

    // get gs1 SN
    private fun getSnFromGs(tags: GS1Tags): String {
        var serialNumber = ""
        val seriesParsedTags =
            gs1Settings.gs1AiSn.data.filter { it.useAsSN }.filter { aiItem ->
                gs1Settings.gs1AiSn.data.filter { it.useAsSN }.any {
                    aiItem.code == it.code
                }
            }
        if (seriesParsedTags.isNotEmpty()) {
            seriesParsedTags.forEach { aiItem ->
                tags.getByCode(aiItem.code)?.let {
                    // Raw data is used only when prefixes are off and at most one serial
                    // identifier is configured; otherwise each found tag is wrapped, e.g. 21=ABC
                    // and 10=X1 give "[21]ABC[10]X1".
                    serialNumber += if (!gs1Settings.gs1AiIsPrefix && seriesParsedTags.size <= 1) {
                        it.data.toString()
                    } else {
                        "[${it.code}]${it.data}"
                    }
                }
            }
        }
        // Empty when no configured serial identifier is present on the barcode.
        return serialNumber
    }

    data class Params(val barcodeArgs: BarcodeArgs)
}
