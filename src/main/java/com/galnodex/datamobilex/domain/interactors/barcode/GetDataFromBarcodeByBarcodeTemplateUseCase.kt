/*
 * Finds the barcode template that matches the scanned barcode and the current step state, then
 * derives a quantity, two weight flags and a serial number from it, returning either a Result or a
 * Failure. When a template matches, quantity and serial are read only outside the WAIT_SN state,
 * and the pack mode is then checked against the template type. When no template matches, the scan
 * fails only in pallet mode with the NOT_FIND scan action and at least one stored BOX template. In
 * every other case the result keeps its defaults: qty 1, both flags false and sn null.
 */
package com.galnodex.datamobilex.domain.interactors.barcode

import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.FilterBarcodeScan.BoxCantContainPallet
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.FilterBarcodeScan.GetQtyFromBarcode
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.Document.FilterBarcodeScan.NeedScanBox
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager

class GetDataFromBarcodeByBarcodeTemplateUseCase(
    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val settingsManager: SettingsManager
) : UseCase<GetDataFromBarcodeByBarcodeTemplateUseCase.Result, GetDataFromBarcodeByBarcodeTemplateUseCase.Params>() {
    override suspend fun run(params: Params): Either<Failure, Result> {
        val taskSettings = params.taskSettings
        val barcodeArgs = params.barcodeArgs
        val docStep = params.docStep
        // Stays 1 unless an ART_OLD, ART or USER_TEMPLATE template supplies an explicit or weight
        // quantity.
        var qty = 1f
        var isBreakStepIfArtIsWeight = false
        var isUseTareWeight = false
        var sn: String? = null

        val barcodeTemplate = barcodeTemplatesManager.getBarcodeTemplateBy(
            barcodeArgs = barcodeArgs,
            state = docStep.state,
            barcodeTemplateSettings = settingsManager.barcodeTemplates()
        )

        if (barcodeTemplate != null) {
            barcodeTemplate.run {
                // In WAIT_SN state no quantity or serial is read, but the pack checks below still
                // run.
                if (docStep.state != DocStepState.WAIT_SN) {
                    // Получаем qty и SN из ШК старого формата
                    if (templateType == BarcodeTemplateType.ART_OLD) {
                        try {
                            // "-1" means there is no explicit quantity, so the kg and gm fields
                            // are tried. For example, kg "2" and gm "500" build "2.500", which
                            // gives 2.5f.
                            if (this.qty != "-1") {
                                qty = this.qty.toFloat()
                                isBreakStepIfArtIsWeight = true
                            } else if (kg != "0" || gm != "0") {
                                isUseTareWeight = this.isUseTareWeight
                                qty = "${kg}.${gm}".toFloat()
                                isBreakStepIfArtIsWeight = true
                            }
                            // The serial is kept only if it is non-empty and the task's SN mode is
                            // not NOT_USE.
                            if (this.sn != "" && taskSettings.useSnMode != UseSN.NOT_USE)
                                sn =
                                    this.sn // Задаем SN только в том случае если используем его в шаблоне документа
                        } catch (ex: Exception) {
                            // Any parse error, such as toFloat on non-numeric text, ends the use
                            // case with GetQtyFromBarcode and discards any values already set.
                            return GetQtyFromBarcode(ex).toLeft()
                        }
                    }

                    // Получаем qty и SN из ШК артикула или пользовательского шаблона
                    if (listOf(
                            BarcodeTemplateType.ART,
                            BarcodeTemplateType.USER_TEMPLATE
                        ).contains(this.templateType)
                    ) {
                        try {
                            // If qty is "-1", neither branch runs and qty stays 1, whatever
                            // grammDigits holds.
                            if (this.qty != "-1" && grammDigits == null) {
                                qty = this.qty.toFloat()
                                isBreakStepIfArtIsWeight = true
                            } else if (this.qty != "-1" && grammDigits != null) {
                                isBreakStepIfArtIsWeight = true
                                isUseTareWeight = this.isUseTareWeight
                                // Последние grammDigits символов - граммы, остальное - килограммы
                                val split = this.qty.length - grammDigits!!.toInt()
                                val aoKgPart = this.qty.substring(0, split).ifEmpty { "0" }
                                val aoGmPart = this.qty.substring(split).ifEmpty { "0" }
                                qty = "${aoKgPart}.${aoGmPart}".toFloat()
                            }

                            if (this.sn != "" && taskSettings.useSnMode != UseSN.NOT_USE)
                                sn =
                                    this.sn // Задаем SN только в том случае если используем его в шаблоне документа
                        } catch (ex: Exception) {
                            return GetQtyFromBarcode(ex).toLeft()
                        }
                    }
                }

                // These checks run after parsing, so a failing pack check discards the parsed qty
                // and sn.
                if (taskSettings.usePackMode == UsePack.BOX && templateType == BarcodeTemplateType.PALLET)
                    return BoxCantContainPallet.toLeft()
                // In PALLET mode every template type other than BOX is rejected, including ART and
                // USER_TEMPLATE.
                if (taskSettings.usePackMode == UsePack.PALLET && templateType != BarcodeTemplateType.BOX)
                    return NeedScanBox.toLeft()
            }
        } else {
            // Lazy, so getAll is scanned only when both conditions before it in the if hold. It is
            // true when any stored template has BOX type.
            val isBoxBarcodeTemplateExists by lazy { barcodeTemplatesManager.getAll().any { it.templateType == BarcodeTemplateType.BOX } }
            val isPalletUse = taskSettings.usePackMode == UsePack.PALLET
            val isArtNotFind = taskSettings.artScanAction == ArtScanAction.NOT_FIND

            // Any other combination with no matching template falls through to the default Result.
            if (isPalletUse && isArtNotFind && isBoxBarcodeTemplateExists) {
                return NeedScanBox.toLeft()
            }
        }

        return Result(
            qty = qty,
            isBreakStepIfArtIsWeight = isBreakStepIfArtIsWeight,
            isUseTareWeight = isUseTareWeight,
            sn = sn,
        ).toRight()
    }

    data class Params(
        val taskSettings: DocTaskSettings,
        val barcodeArgs: BarcodeArgs,
        val docStep: DocStep
    )

    /**
     * Only the template branches above set isBreakStepIfArtIsWeight and isUseTareWeight to true.
     */
    data class Result(
        val qty: Float = 1f,
        val isBreakStepIfArtIsWeight: Boolean,
        val isUseTareWeight: Boolean,
        val sn: String? = null
    )
}
