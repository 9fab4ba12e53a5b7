/*
 * Checks a scanned pack barcode for one document operation and returns the same string on success,
 * or a CheckPack failure. A non-empty pack is first matched against barcode templates, but only
 * when the document template enables them; the pack mode of the operation decides which template
 * types count. It is then checked against the unique packs the repository lists for the document.
 * An empty pack passes only when skipping is allowed and the mode is not AFTER_ART. Each step
 * returns Either, and the first Left ends the chain.
 */
package com.galnodex.datamobilex.domain.interactors.doc.pack

import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.PacksRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.PackEntity

class CheckPackUseCase(
    settingsManager: SettingsManager,
    private val packsRepository: PacksRepository,
    private val barcodeTemplatesManager: BarcodeTemplatesManager
) : UseCase<String, CheckPackUseCase.Params>() {

    /**
     * Settings are read once, at construction. Their canPackSkip flag is combined with the
     * document template's flag in isAllowForEmptyBarcode.
     */
    private val docSettings = settingsManager.docs()

    @Suppress("DuplicatedCode")
    override suspend fun run(params: Params): Either<Failure, String> {
        val pack = params.pack
        // The pack mode comes from the document's settings for this operation type. It picks the
        // template types to match and which failure an empty pack gets.
        val usePackMode = params.doc.getSettingsByType(params.docInfo.operationType).usePackMode
        return if (pack.isNotEmpty()) {
            // A Left is rewrapped as the String-typed result. On Right the raw pack is returned,
            // brackets included, not the bracket-stripped form used for template matching.
            when (val checkResult = checkPackValue(params, usePackMode)) {
                is Either.Left -> Either.Left(checkResult.a)
                is Either.Right -> toRight(pack)
            }
        } else {
            // This is an early return, so an allowed empty pack never reaches the mode-specific
            // failures below.
            if (isAllowForEmptyBarcode(params)) {
                return toRight(pack)
            }
            // SET gets SetNotValid. Every other mode, including AFTER_ART, gets PackNotValid.
            if (usePackMode == UsePack.SET) {
                toLeft(Failure.FeatureFailure.CheckPack.SetNotValid)
            } else {
                toLeft(Failure.FeatureFailure.CheckPack.PackNotValid)
            }
        }
    }

    private fun checkPackValue(
        params: Params,
        usePackMode: UsePack
    ): Either<Failure, None> {
        // When templates are disabled the template step counts as passed, and only the task check
        // runs.
        val templateCheckResult = if (params.doc.template.isUseBarcodeTemplates) {
            checkBarcodeByTemplate(
                barcode = getPackBarcodeForCheck(params.pack),
                usePackMode = usePackMode
            )
        } else {
            toRight(None)
        }
        // A template mismatch stops here, so the repository is queried only after the template
        // step passes.
        return when (templateCheckResult) {
            is Either.Left -> Either.Left(templateCheckResult.a)
            is Either.Right -> checkIsPackInTask(params)
        }
    }

    private fun getPackBarcodeForCheck(barcode: String): String {
        // The regex matches when a '[' is followed somewhere later by a ']'. In that case every
        // square bracket is removed: "[AB]12" becomes "AB12" and "[a[b]" becomes "ab". A string
        // like "x]y[" does not match and is kept as is.
        return if (barcode.contains(Regex(".*\\[.*\\].*"))
        ) {
            barcode
                .replace("[", "")
                .replace("]", "")
        } else {
            barcode
        }
    }

    /**
     * Метод проверки применения шаблона ШК для проверки упаковки в соответствии с настройкой применения шаблонов ШК
     */
    private fun checkBarcodeByTemplate(
        barcode: String,
        usePackMode: UsePack
    ): Either<Failure, None> {
        // BOX accepts only BOX templates, PALLET only PALLET templates, and AFTER_ART or
        // BEFORE_ART accept PACK, BOX or PALLET. SET and any other mode pass without matching.
        when (usePackMode) {
            UsePack.BOX -> {
                if (checkBarcodeByTemplate(barcode, listOf(BarcodeTemplateType.BOX))) {
                    return toRight(None)
                }
                return toLeft(Failure.FeatureFailure.CheckPack.BoxNotMatchForTemplate)
            }
            UsePack.PALLET -> {
                if (checkBarcodeByTemplate(barcode, listOf(BarcodeTemplateType.PALLET))) {
                    return toRight(None)
                }
                return toLeft(Failure.FeatureFailure.CheckPack.PalletNotMatchForTemplate)
            }
            UsePack.AFTER_ART, UsePack.BEFORE_ART -> {
                if (checkBarcodeByTemplate(
                        barcode,
                        listOf(
                            BarcodeTemplateType.PACK,
                            BarcodeTemplateType.BOX,
                            BarcodeTemplateType.PALLET
                        )
                    )
                ) {
                    return toRight(None)
                }
                return toLeft(Failure.FeatureFailure.CheckPack.PackNotMatchForTemplate)
            }
            UsePack.SET -> return toRight(None)
            else -> return toRight(None)
        }
    }

    /**
     * Метод проверки значения ШК по всем шаблонам определённого типа
     */
    private fun checkBarcodeByTemplate(
        barcode: String,
        templateTypesList: List<BarcodeTemplateType>
    ): Boolean {
        // If no template of the requested types exists, the barcode passes. Otherwise it passes as
        // soon as any one template matches.
        val matchedTemplatesPackPalletSetBox = barcodeTemplatesManager.getAll()
            .filter { templateTypesList.contains(it.templateType) }
        if (matchedTemplatesPackPalletSetBox.isEmpty()) {
            return true
        }
        matchedTemplatesPackPalletSetBox.forEach { template ->
            if (barcodeTemplatesManager.isMatchToPackPalletBoxTemplate(barcode, template)) {
                return true
            }
        }
        return false
    }

    private fun isAllowForEmptyBarcode(params: Params): Boolean {
        // A skip flag from either the template or the settings allows an empty pack, but AFTER_ART
        // still requires one.
        return (params.doc.template.isCanSkipPack || docSettings.canPackSkip)
                && params.doc.getSettingsByType(params.docInfo.operationType).usePackMode != UsePack.AFTER_ART
    }

    /**
     * Метод проверки наличия упаковки в задании
     */
    private fun checkIsPackInTask(params: Params): Either<Failure, None> {
        // A repository failure is treated as an empty list. With isCheckPackByTask on, every pack
        // then fails as not found.
        val allTaskPacks: List<PackEntity> = when (
            val packsResult = packsRepository
                .getAllUniquePacksByDocId(
                    params.doc.outID,
                    params.docInfo.operationType
                )
        ) {
            is Either.Left -> listOf()
            is Either.Right -> packsResult.b
        }

        // The comparison is exact against the raw pack. A scanned "[P1]" therefore does not match
        // a task pack "P1".
        if (params.doc.template.selectSettings.isCheckPackByTask
            && allTaskPacks.none { it.barcode == params.pack }) {
            return toLeft(Failure.FeatureFailure.CheckPack.PackNotFoundInTask(params.pack))
        }
        return toRight(None)
    }

    /**
     * The input for run: the scanned pack, the document and the document info whose operationType
     * selects the settings and packs.
     */
    data class Params(
        val pack: String,
        val doc: Doc,
        val docInfo: DocInfo
    )

}
