package com.galnodex.datamobilex.domain.interactors.doc.detail.marking

import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.SelectiveCheckPackMode
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.GetBarcodeArtsUseCase
import com.galnodex.datamobilex.domain.interactors.barcode.GetDataFromBarcodeByBarcodeTemplateUseCase

/**
 * Handles an EAN scan in the marking flow: checks it against the marking code, finds the articles,
 * attaches the code and reports which step follows.
 */
class DocMarkingEnterEanBarcodeScanUseCase(
    private val licenseProvider: LicenseProvider,
    private val getBarcodeArtsUseCase: GetBarcodeArtsUseCase,
    private val getDataFromBarcodeByBarcodeTemplateUseCase: GetDataFromBarcodeByBarcodeTemplateUseCase
) : UseCase<DocMarkingEnterEanBarcodeScanUseCase.Result, DocMarkingEnterEanBarcodeScanUseCase.Params>() {

    /**
     * docDetails is the current row. palletSelectedArts is used only when scanInfo.isUplScanned is
     * true.
     */
    data class Params(
        val barcodeArgs: BarcodeArgs,
        val palletSelectedArts: List<DocDetails>?,
        val docDetails: DocDetails?,
        val doc: Doc,
        val docInfo: DocInfo,
        val scanInfo: ScanInfo?
    )

    sealed class Result {
        data class CheckItemOnArtScan(val docDetails: DocDetails) : Result()
        data class ShowAllArtsOnBC(val docDetailsList: List<DocDetails>) : Result()
        data class CheckNewArt(val barcodeArgs: BarcodeArgs) : Result()
        data class InsertPalletRows(val docDetailsList: List<DocDetails>) : Result()
        data class SelectiveCheckPack(val docDetailsList: List<DocDetails>) : Result()
    }

    override suspend fun run(params: Params): Either<Failure, Result> {
        val doc = params.doc
        val docTaskSettings = doc.getSettingsByType(params.docInfo.operationType)
        var barcodeArgs = params.barcodeArgs
        // docInfo.step must be set. This runs before the try, so a null here is not turned into
        // UnknownFailure.
        val docStep = params.docInfo.step!!
        val info = params.scanInfo

        try {
            //Если ШК не EAN13
            if (!barcodeArgs.isEAN13) return Failure.FeatureFailure.Document.MarkingEanBarcodeScan.EnterEanWaitingValue.toLeft()
            //Игнорирование ШК если код gtin не совпадает с полем km согласно настройкам задания
            if (eanIsGtinAndNotMatchWithKm(params)) return Failure.FeatureFailure.Document.MarkingEanBarcodeScan.EanNotMatchKm.toLeft()
            //Если доступен парсинг ШК по шаблонам
            if (doc.template.isUseBarcodeTemplates) {
                // A template failure aborts before the article lookup. Parsed values are copied
                // only when scanInfo is present.
                when (val gebbtRes = getDataFromBarcodeByBarcodeTemplate(docTaskSettings, barcodeArgs, docStep)) {
                    is Either.Left -> return gebbtRes.a.toLeft()
                    is Either.Right -> info?.let {
                        it.qtyFromExternal = gebbtRes.b.qty
                        it.isBarcodeHasWeightOrQty = gebbtRes.b.isBreakStepIfArtIsWeight
                        it.isUseTareWeight = gebbtRes.b.isUseTareWeight
                    }
                }
            }
            //Получение артикулов по ШК
            val arts = when (val artsRes = findArtsByBarcode(params)) {
                is Either.Left -> return artsRes.a.toLeft()
                is Either.Right -> artsRes.b.toMutableList()
            }
            //Если используется сканирование упаковки
            if (params.scanInfo != null && params.scanInfo.isUplScanned) {
                // Both are overwritten on each row, so the last row's failure or callback result
                // is the one returned.
                var failure: Failure? = null
                var scanPackResult: Result? = null
                //Итерация по выбранным артикулам в паллете
                params.palletSelectedArts?.forEach { selectedArtItem ->
                    val art = arts.firstOrNull()?.art
                    //Если кода из ДМ сопоставляется с пустым артикулом
                    if (art?.id == Constants.MARKING_ART_ID) {
                        //сравниваемый артикул приравниваем к артикулу пулета
                        selectedArtItem.comparedArtId = selectedArtItem.art!!.id
                    }
                    // The same arts list is passed for every pallet row, and removeUsualArts
                    // changes it in place, so rows after the first see the already filtered list.
                    setKizToSelectedArt(
                        currentDocDetails = selectedArtItem,
                        barcodeArgs = params.barcodeArgs,
                        arts = arts,
                        onSuccess = {/* Ничего не делаем*/ },
                        onChooseBarcode = { n -> scanPackResult = Result.ShowAllArtsOnBC(n) },
                        onAddNewArt = { barcodeArgs ->
                            scanPackResult = Result.CheckNewArt(barcodeArgs!!)
                        }
                    ).apply {
                        // A Left only records the failure; the loop goes on with the remaining
                        // rows, so a later failing row replaces an earlier one.
                        when (this) {
                            //Если функция вернула фейл, то выходим
                            is Either.Left -> failure = this.a
                            //Если нет, продолжаем если есть
                            is Either.Right -> Unit
                        }
                    }
                }
                // Order matters: any recorded failure wins over a callback result, and both win
                // over the selective-check and insert outcomes. A null palletSelectedArts yields
                // an empty list.
                return when {
                    //Если есть ошибка, то кидаем ошибку
                    failure != null -> failure!!.toLeft()
                    //Если есть результат сканирования всех артикулов, то создаем его
                    scanPackResult != null -> scanPackResult!!.toRight()
                    //Если есть разрешение на режим выборочного контроля маркированной упаковки
                    doc.template.selectiveCheckPackMode != SelectiveCheckPackMode.NOT_CHECK -> Result.SelectiveCheckPack(
                        params.palletSelectedArts ?: emptyList()
                    ).toRight()
                    //Если все хорошо, то возвращаем результат добавления артикулов паллета
                    else -> Result.InsertPalletRows(params.palletSelectedArts ?: emptyList())
                        .toRight()
                }
            } else {
                var result: Result? = null
                //Если нет, записываем КМ сразу в текущий стейт
                setKizToSelectedArt(
                    currentDocDetails = params.docDetails,//Если нет сканирования упаковки, то текущий стейт всегда присутствует
                    barcodeArgs = params.barcodeArgs,
                    arts = arts,
                    onSuccess = { docDetails ->
                        result = Result.CheckItemOnArtScan(docDetails)
                    },
                    onChooseBarcode = { n -> result = Result.ShowAllArtsOnBC(n) },
                    onAddNewArt = { barcodeArgs ->
                        result = Result.CheckNewArt(barcodeArgs!!)
                    }
                ).apply {
                    // apply is inline, so this return leaves run itself with the failure, not just
                    // the lambda.
                    when (this) {
                        is Either.Left -> return this.a.toLeft()
                        is Either.Right -> Unit
                    }
                }
                // Every Right path of setKizToSelectedArt calls onSuccess or onChooseBarcode,
                // because an empty arts list already returned ArtNotFound, so result is set here.
                return result!!.toRight()
            }
        } catch (ex: Exception) {
            // Any exception, including those from the !! checks, is returned as UnknownFailure
            // instead of being thrown.
            return Failure.MainFailure.UnknownFailure(ex).toLeft()
        }
    }

    //Получение данных по шаблонам ШК
    private suspend fun getDataFromBarcodeByBarcodeTemplate(
        taskSettings: DocTaskSettings,
        barcodeArgs: BarcodeArgs,
        docStep: DocStep
    ) = getDataFromBarcodeByBarcodeTemplateUseCase.run(
        GetDataFromBarcodeByBarcodeTemplateUseCase.Params(
            taskSettings,
            barcodeArgs,
            docStep
        )
    )

    //Если ean является gtin и не совпадает с kiz.gtin
    private fun eanIsGtinAndNotMatchWithKm(params: Params) =
        params.doc.template.markingSettings.eanScanType != MarkEanScanType.DISABLE
                && params.doc.template.markingSettings.isEanEqualsGtin
                && params.docDetails?.kiz?.gtin?.trimStart('0') != params.barcodeArgs.barcode.trimStart(
            '0'
        )

    /**
     * scanInfo must be non-null here; a null throws inside the try and comes back as
     * UnknownFailure.
     */
    private suspend fun findArtsByBarcode(params: Params): Either<Failure, List<DocDetails>> {
        return getBarcodeArtsUseCase.run(
            GetBarcodeArtsUseCase.Params(
                params.doc,
                params.docInfo,
                params.scanInfo!!,
                params.barcodeArgs
            )
        )
    }

    //Запись кода маркировки к текущему массиву артикулов
    private fun setKizToSelectedArt(
        currentDocDetails: DocDetails?,
        barcodeArgs: BarcodeArgs?,
        arts: MutableList<DocDetails>?,
        onSuccess: (DocDetails) -> Unit,
        onChooseBarcode: (List<DocDetails>) -> Unit,
        onAddNewArt: (BarcodeArgs?) -> Unit
    ): Either<Failure, None> {
        //Удаление ненужных артикулов
        removeUsualArts(arts)
        //Если артикулы пустые, то кидаем ошибку
        if (arts.isNullOrEmpty()) return Failure.FeatureFailure.Document.MarkingEanBarcodeScan.ArtNotFound.toLeft()

        //Если добавляем первый код к артикулу
        val isNoAdditionalScan = arrayOf(Constants.NULL_ART_ID, Constants.MARKING_ART_ID).contains(currentDocDetails?.art?.id)

        //Если добавляем уже не первый раз
        if (!currentDocDetails?.art?.id.isNullOrEmpty() && !isNoAdditionalScan) {
            //Если есть артикулы по ШК
            if (arts!!.isNotEmpty()) {
                //Ищем совпадения по артикулу среди найденых
                val art = arts.firstOrNull { it.art!!.id == currentDocDetails?.art!!.id }
                //Если не нашли, требуем установить правильный код маркировки, чтобы сюда попасть
                if (art == null) return Failure.FeatureFailure.Document.MarkingEanBarcodeScan.KmBelongsToOtherArt.toLeft()
                //Если нашли, то пишем код в табл.часть
                currentDocDetails?.kiz?.let { it.ean = currentDocDetails!!.barcode.barcode }
                // Matching is by art id only; the ean written into kiz is the row's own barcode,
                // not the scanned one.
                onSuccess(currentDocDetails!!)
            } else {
                //Если не нашли артикул в бд, начинаем работу по добавлению нового артикула
                onAddNewArt(barcodeArgs)
            }
        } else {
            //Если добавляем первый код к артикулу
            // Куча этапов сопоставления с артикулом к пустышке
            //Устанавливаем в найденные арты КМ
            currentDocDetails?.let { doc ->
                arts.forEach { details ->
                    details.kiz = doc.kiz
                    // A null barcodeArgs writes an empty ean.
                    details.kiz.ean = barcodeArgs?.barcode ?: ""
                    details.gs1Barcode = doc.gs1Barcode
                    //Записываем сравниваемый артикул из сканирования упаковки
                    details.comparedArtId = doc.comparedArtId
                }
            }
            //Если артикулов много, отправляем на окно выбора
            if ((arts!!.size == 1) || (arts.size > 1 && !isAllowsRecordAllWithLicence()))
                // One art, or several without both licence flags, means the first art is taken;
                // with 3 arts and only isAllowsTaskCheck, the first of the 3 is used.
                onSuccess(arts.first())
            else
                onChooseBarcode(arts)
        }
        return None.toRight()
    }

    /**
     * Both licence flags are needed to offer the choice among several arts.
     */
    private fun isAllowsRecordAllWithLicence() =
        licenseProvider.isAllowsTaskCheck() && licenseProvider.isAllowsMultiBarcode()

    //Удаления обычных артикулов из списка
    private fun removeUsualArts(arts: MutableList<DocDetails>?) {
        if (arts.isNullOrEmpty()) return
        // Walks backwards so removeAt never shifts an index not yet visited; removing index 2 of 5
        // leaves 0 and 1 where they were.
        for (i in arts.size - 1 downTo 0) {
            // Every element must have art set; a null throws, and run turns that into
            // UnknownFailure.
            if (arts[i].art!!.markType == MarkType.USUAL) arts.removeAt(i)
        }
    }
}
