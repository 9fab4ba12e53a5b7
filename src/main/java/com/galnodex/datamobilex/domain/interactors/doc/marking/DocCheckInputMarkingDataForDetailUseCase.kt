package com.galnodex.datamobilex.domain.interactors.doc.marking

import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.WithoutKmEnterType
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.template_settings.MarkingSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase

/**
 * Обявление класса UseCase, реализующего логику проверки
 * кода маркировки (КИЗ) приемлемого для данных маркировки и номенклатуры
 * (и поэтому может быть добавлен).
 */
class DocCheckInputMarkingDataForDetailUseCase :
    UseCase<UseCase.None, DocCheckInputMarkingDataForDetailUseCase.Params>() {
    /**
     * Основной метод UseCase, проверки кода маркировки (КИЗ).
     *
     * @param params Параметры со строкой документа, настройками и текущим шагом документа.
     * @return Either<Failure, None> - Результат проверки в виде Either.
     */
    override suspend fun run(params: Params): Either<Failure, None> {
        val docDetails = params.docDetails
        val taskSettings = params.taskSettings
        val docStep = params.docStep
        val markingSettings = params.markingSettings

        val markAllowedTypes = listOf(MarkType.WITHOUT_KM, MarkType.USUAL)
        // A null art gives a null markType, which is not in the list, so the result is false.
        val isItemWithoutMark = docDetails.art?.markType in markAllowedTypes

        // INSIDE_PACK permits an item without a mark only when packs are scanned before the
        // article.
        val isItemWithoutMarkAllowed = (
                markingSettings.withoutKmEnterType == WithoutKmEnterType.ALLOW
                        || (markingSettings.withoutKmEnterType == WithoutKmEnterType.INSIDE_PACK
                        && taskSettings.usePackMode == UsePack.BEFORE_ART)
                )

        // True only on the article step when the article must be scanned together with a mark code
        // check.
        val isArtScanStep = docStep.state == DocStepState.WAIT_ART
                && markingSettings.eanScanType == MarkEanScanType.MARK_ART

        // Проверяем и возвращаем результат если подумент маркированный и не требовалось сканировать артикул,
        // или если текущий шаг предусматривает сканирование артикула и тип сканирования артикула - сканирование
        // артикула с проверкой кода марки
        if (markingSettings.isMarkingsDoc && (markingSettings.eanScanType == MarkEanScanType.DISABLE || isArtScanStep)) {
            // art must be non-null here, or `!!` throws. Example: markType is neither WITHOUT_KM
            // nor USUAL, gtin is empty, and withoutKmEnterType is neither ALLOW nor INSIDE_PACK
            // with BEFORE_ART, so the item must have its mark scanned.
            if (docDetails.art!!.markType != MarkType.USUAL && docDetails.kiz.gtin == ""
                && !isItemWithoutMarkAllowed && !isItemWithoutMark
            ) {
                return Failure.FeatureFailure.Document.CheckItemOnArtScan.ItemRequireMarkingDoScanMark.toLeft()
            }
        }

        // This check runs whatever eanScanType is, so a USUAL article is rejected in such a
        // document even when the first check passed.
        if (markingSettings.isMarkingsDoc && markingSettings.isOnlyMarkArt) {
            if (docDetails.art!!.markType == MarkType.USUAL) {
                return Failure.FeatureFailure.Document.CheckItemOnArtScan.DocNeedOnlyArtWithMark.toLeft()
            }
        }

        return None.toRight()
    }

    /**
     * Входные параметры для основного метода UseCase.
     * @property docDetails [DocDetails] - строка документа.
     * @property taskSettings [DocTaskSettings] - настройки документа.
     * @property docStep [DocStep] - текущий шаг документа.
     * @property markingSettings [MarkingSettings] - настройки маркировки.
     */
    data class Params(
        val docDetails: DocDetails,
        val taskSettings: DocTaskSettings,
        val docStep: DocStep,
        val markingSettings: MarkingSettings,
    )
}
