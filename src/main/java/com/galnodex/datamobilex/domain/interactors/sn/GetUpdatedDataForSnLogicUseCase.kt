package com.galnodex.datamobilex.domain.interactors.sn

import com.galnodex.datamobilex.common.enums.AiPartsSource
import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.MarkingSnSource
import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.common.extensions.toDate
import com.galnodex.datamobilex.common.helpers.GS1FullParser
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.template_settings.MarkingSettings
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.SnPart
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.domain.interactors.doc.sn.FormatSnAsDateUseCase
import com.galnodex.datamobilex.domain.interactors.doc.sn.GetLastSnUseCase
import com.galnodex.datamobilex.domain.interactors.doc.sn.ParseSnFromGs1TagsUseCase
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings

import java.text.SimpleDateFormat
import java.util.Locale

class GetUpdatedDataForSnLogicUseCase(
    private val parseSnFromGs1TagsUseCase: ParseSnFromGs1TagsUseCase,
    private val filterTaskSNsUseCase: FilterTaskSNsUseCase,
    private val getLastSnUseCase: GetLastSnUseCase,
    private val formatSnAsDateUseCase: FormatSnAsDateUseCase,
) : UseCase<UpdatedDataForSnLogic, GetUpdatedDataForSnLogicUseCase.Params>() {

    data class Params(
        val isMultiSnByParts: Boolean,
        val gs1AiiParts: List<GS1FullParser.AII>,
        val barcodeArgs: BarcodeArgs?,
        val currentSnType: SnTypeEntity,
        val originTaskSNs: List<DMSn>,
        val snParts: List<SnPart>,
        val numOfCurrentSnPart: Int,
        val snDataType: SnDataType,
        val snMask: String,
        val docDetails: DocDetails,
        val snStepSettings: SnStepSettings,
        val barcodeTemplateManager: BarcodeTemplatesManager,
        val settingsManager: SettingsManager,
        val isFromScanner: Boolean,
        val scanInfo: ScanInfo,
        val taskSettings: DocTaskSettings,
        val isUseBarcodeTemplates: Boolean,
        val aiPartsSource: AiPartsSource,
        val markingSettings: MarkingSettings
    )

    override suspend fun run(params: Params): Either<Failure, UpdatedDataForSnLogic> {
        // Подготовка source данных
        val args = params.let {
            // Если отсканирован КМ и есть GS1 штрихкод, тогда с него парсим данные
            if (it.scanInfo.isKmScanned && it.scanInfo.gs1Barcode != null) it.scanInfo.gs1Barcode
            // В остальных случаях подготавливаем данные из BarcodeArgs
            else it.barcodeArgs
        }

        if (params.isMultiSnByParts && params.gs1AiiParts.isNotEmpty()) {
            // Парсим данные по AII значениям
            when (
                val parsed = parseSnFromGs1TagsUseCase.run(
                    ParseSnFromGs1TagsUseCase.Params(
                        args,
                        params.gs1AiiParts,
                        params.currentSnType,
                        params.isUseBarcodeTemplates
                    )
                )
            ) {
                is Either.Left -> return parsed.a.toLeft()
                is Either.Right -> {
                    val sn = parsed.b
                    // Sources other than these two leave the parts untouched even when parsing
                    // succeeded.
                    when (params.aiPartsSource) {
                        AiPartsSource.GS1_BARCODE -> {
                            // Подставляем значение из GS1_BARCODE только если AI используется как SN
                            val gs1AiSn =
                                params.settingsManager.gs1().gs1AiSn.getByCode(params.snParts[params.numOfCurrentSnPart].snType.ai)
                            // The GS1 value is written only when the current part's AI is
                            // configured as usable for an SN. Otherwise the part keeps its entered
                            // value.
                            if (gs1AiSn != null && gs1AiSn.useAsSN) {
                                writeSnToSnPart(params.snParts, sn, params.numOfCurrentSnPart)
                            }
                        }

                        AiPartsSource.BARCODE_TEMPLATE -> {
                            // Подставляем значение из фрагмента BARCODE_TEMPLATE согласно настройкам шаблона
                            writeSnToSnPart(params.snParts, sn, params.numOfCurrentSnPart)
                        }

                        else -> {
                            // Ничего не делаем
                        }
                    }
                }
            }
        }

        // Если в случае многофрагментной строки текущему снПарту нужна проверка с таском,
        // тогда берем отфильтрованный список
        val taskSNs = if (params.isMultiSnByParts) {
            // Only earlier parts that need a task check narrow the list, matched by their entered
            // values. A filter failure yields an empty list rather than an error.
            if (params.snParts[params.numOfCurrentSnPart].snType.isNeedCheckTask) {
                // Берем список задания, если для прошлых СН фрагментов тоже нужен был фильтр,
                // тогда его отфильтровываем и результат отдаем в UI
                when (
                    val filtered = filterTaskSNsUseCase.run(
                        FilterSnPartsParams(
                            params.originTaskSNs,
                            params.snParts
                                .subList(0, params.numOfCurrentSnPart)
                                .filter { it.snType.isNeedCheckTask }
                                .map { it.enteredSn })
                    )
                ) {
                    is Either.Left -> emptyList()
                    is Either.Right -> filtered.b
                }
            } else {
                // A part that needs no task check gets no task list, so no choice list is offered
                // for it.
                emptyList()
            }
        } else params.originTaskSNs

        // Сборка подсказки для режима SnDataType.DATE
        val hint = buildHint(params.isMultiSnByParts, params.snDataType, params.snMask)

        // Вычисление значения последнего введенного SN
        val lastSn = when (val lastSnResult = getLastSn(params)) {
            is Either.Left -> return lastSnResult.a.toLeft()
            is Either.Right -> lastSnResult.b
        }

        // Если включены шаблоны штрихкодов, пытаемся вычленить sn поле из barcode
        val sn = if (params.snStepSettings.isUseBarcodeTemplates) {
            try {
                tryGetSnFromTemplate(
                    barcodeArgs = params.snStepSettings.barcodeArgs,
                    barcodeTemplateManager = params.barcodeTemplateManager,
                    settingsManager = params.settingsManager,
                    taskSettings = params.taskSettings,
                    isMultiSnByParts = params.isMultiSnByParts,
                    currentSnPart = if (params.isMultiSnByParts) params.snParts[params.numOfCurrentSnPart] else null
                )
            } catch (throwable: Exception) {
                // Any exception from template matching or date conversion aborts the whole run
                // with ParseDateFailure instead of falling back to other sources.
                return Failure.FeatureFailure.Document.Sn.ParseDateFailure(throwable).toLeft()
            }
        } else null

        /**
         * This is a var because the scanner branch below clears the value and resets the flag, so
         * the clearing happens only once.
         */
        var isFromScanner = params.isFromScanner

        // В случае если режим многофрагментный и снПартс список не пустой,
        // смотрим если снПарт в данной позиции заполнен, тогда подставляем в юи значения с фрагмента
        val formattedSnValue = if (params.isMultiSnByParts
            && params.snParts.isNotEmpty()
            && !params.snParts[params.numOfCurrentSnPart].enteredSn.isNullOrEmpty()
        ) params.snParts[params.numOfCurrentSnPart].enteredSn
        // Если снПартс пустой либо не тот случай, тогда либо подставляем распарсенный SN
        // с баркода если он не пустой либо берем значение по умолчанию
        else if (!sn.isNullOrEmpty()) sn
        else when {
            // Проверяем нужно ли брать значения производства/срока годности из данных ЦРПТ
            isNeedFillSnFromCrpt(params)
                    && params.snParts.getOrNull(params.numOfCurrentSnPart)?.snType?.ai in listOf("11", "17") -> {
                // Получаем значение даты из данных ЦРПТ и конвертируем из timestamp в строку
                getExternalCrptSnValue(
                    scanInfo = params.scanInfo,
                    snParts = params.snParts,
                    numOfCurrentSnPart = params.numOfCurrentSnPart
                )
            }

            // Проверяем если список содержит только одно значение, тогда подставляем его и не показываем выпадающий список
            checkOnlyOneSnInTask(taskSNs) && params.scanInfo.externalSn?.sn.isNullOrEmpty() -> {
                // Indexing is safe here because checkOnlyOneSnInTask requires exactly one entry. A
                // single task SN is auto-filled only when the scan carried no external SN.
                taskSNs[0].sn
            }

            params.snStepSettings.parsedSn.isNullOrEmpty().not() -> params.snStepSettings.parsedSn
            // Если мы вошли на экран сканирования, тогда очищаем значение
            params.isFromScanner -> {
                isFromScanner = false
                null
            }
            // Если параметр включен и список не пустой, тогда подставляем значение
            lastSn.isNullOrEmpty().not() -> lastSn
            // Если не смогли взять последнее значение, тогда проверяем есть ли распарсенное с ШК значение
            params.scanInfo.externalSn?.sn.isNullOrEmpty() -> null
            // Если нашли, тогда подставляем во входящий параметр
            else -> {
                // The previous branch already returned null when externalSn.sn is null or empty,
                // so the value here is non-empty.
                val externalSn = params.scanInfo.externalSn?.sn ?: params.docDetails.sn
                getExternalSnValue(externalSn, params.snParts, params.numOfCurrentSnPart)
            }
        }

        // Пересобираем объект со всеми данными
        return UpdatedDataForSnLogic(
            params.snParts,
            taskSNs,
            hint,
            lastSn ?: "",
            formattedSnValue,
            isFromScanner
        ).toRight()
    }

    private suspend fun getExternalCrptSnValue(
        scanInfo: ScanInfo,
        snParts: List<SnPart>,
        numOfCurrentSnPart: Int
    ): String? {
        var value: String? = null
        val dateProd = scanInfo.externalCrptSn?.dateProd
        val dateExp = scanInfo.externalCrptSn?.dateExp
        // AI 11 - дата производства, AI 17 - срок годности
        when (snParts[numOfCurrentSnPart].snType.ai) {
            "11" -> value = getFormattedDate(dateProd, snParts[numOfCurrentSnPart].snType.mask)
            "17" -> value = getFormattedDate(dateExp, snParts[numOfCurrentSnPart].snType.mask)
        }

        return value
    }

    private suspend fun getFormattedDate(timestamp: Long?, mask: String): String? {
        if (timestamp == null) return null

        // A formatting failure is swallowed and yields null, so the next source in run is not
        // tried.
        return formatSnAsDateUseCase.run(
            FormatSnAsDateUseCase.Params(
                SnDataType.DATE,
                mask,
                timestamp.toDate()
            )
        ).getOrElse(null)
    }

    /**
     * CRPT dates are used only for marking documents whose SN source is CRPT and only when the
     * scan carried CRPT data.
     */
    private fun isNeedFillSnFromCrpt(params: Params): Boolean {
        return params.markingSettings.isMarkingsDoc
                && params.markingSettings.snSource == MarkingSnSource.CRPT
                && params.scanInfo.externalCrptSn != null
    }

    private fun getExternalSnValue(
        externalSn: String,
        snParts: List<SnPart>,
        numOfCurrentSnPart: Int
    ): String? {
        // externalSn may hold a JSON array of strings, one per task-checked part. If it does not
        // parse into a non-empty list, it is treated as a single plain value, returned only when
        // there are no parts.
        val values = JsonUtils.fromJsonToList<String>(externalSn, arrayListOf())
        if (values.isEmpty()) {
            // Если снПартс пустой тогда значит это одиночное значение (не требуется разделения)
            // В остальных случаях тогда ничего не возвращаем
            return if (snParts.isNotEmpty()) null else externalSn
        }

        // В случае заполнения этого списка, мы берем значение, соответствующее номеру текущего СН фрагмента
        val items = values.listIterator()

        val itMapped = arrayListOf<String>()
        // Values are handed out in order only to parts with isNeedCheckTask; other parts get "".
        // Example: values ["A","B"] over parts [check, no check, check] map to ["A","","B"], so
        // part 2 gets "B". Surplus values are dropped, and an index past the parts yields null.
        snParts.forEach { snPart ->
            if (snPart.snType.isNeedCheckTask && items.hasNext()) {
                itMapped.add(items.next())
            } else {
                itMapped.add("")
            }
        }
        return itMapped.getOrNull(numOfCurrentSnPart)
    }

    private suspend fun getLastSn(params: Params): Either<Failure, String?> {
        return if (params.snStepSettings.fillLastSn) {
            // Если параметр включен, тогда берем последнее сохраненное значение сн
            getLastSnUseCase.run(
                GetLastSnUseCase.Params(
                    params.isMultiSnByParts,
                    params.snStepSettings,
                    params.numOfCurrentSnPart
                )
            )
        } else when {
            // Если параметр lastSn выключен, тогда берем значение с params.docDetails.sn, если оно не пустое
            params.docDetails.sn.isNullOrEmpty().not() -> {
                // With fillLastSn off, the document's own SN serves as the last value, split per
                // part the same way as an external SN.
                Either.Right(getExternalSnValue(params.docDetails.sn, params.snParts, params.numOfCurrentSnPart))
            }

            else -> Either.Right(null)
        }
    }

    // Валидация и запись в самом SN фрагменте
    private fun writeSnToSnPart(snParts: List<SnPart>, sn: String, numOfCurrentSnPart: Int) {
        // Если фрагмента с таким номером нет, тогда не записываем
        if (snParts.size >= numOfCurrentSnPart + 1) {
            // Записываем распарсенное значение
            snParts[numOfCurrentSnPart].enteredSn = sn
        }
    }

    private fun buildHint(
        isMultiSnByParts: Boolean,
        snDataType: SnDataType,
        snMask: String
    ): String? {
        // The single-part default hint is shown only for an undefined SN type. A DATE type shows
        // its own mask, and only when that mask is non-empty.
        return if (!isMultiSnByParts && snDataType == SnDataType.UNKNOWN) {
            // Отобразить подсказку для ввода даты, если тип СН не определен
            "dd.MM.yy"
        } else if (snDataType == SnDataType.DATE && snMask.isNotEmpty()) {
            // Отобразить подсказку для ввода даты, если тип даты
            snMask
        } else {
            // Скрыть подсказку в остальных случаях
            null
        }
    }

    private fun tryGetSnFromTemplate(
        barcodeArgs: BarcodeArgs?,
        barcodeTemplateManager: BarcodeTemplatesManager,
        settingsManager: SettingsManager,
        taskSettings: DocTaskSettings,
        isMultiSnByParts: Boolean,
        currentSnPart: SnPart?
    ): String? {
        if (barcodeArgs == null) return null

        // A missing fullBarcode or no matching template both mean there is no template SN, not an
        // error.
        val barcodeStr = barcodeArgs.fullBarcode ?: return null
        val template = barcodeTemplateManager.getBarcodeTemplateBy(
            barcodeStr,
            settingsManager.barcodeTemplates()
        ) ?: return null


        val locale = Locale.getDefault()
        // Only ART_OLD templates yield an SN. Every other template type yields null.
        return when (template.templateType) {
            BarcodeTemplateType.ART_OLD -> {
                when {
                    // Если тип шаблона конвертирован в дату,
                    // и тип конвертируемой даты в шаблоне совпадает с параметром в разделе задания
                    // Тогда выполняем перезапись формата даты из шаблона в формат задания
                    (template.snType == BarcodeTemplateSnType.DATE
                            && template.snDateMask.isNullOrBlank().not()
                            && taskSettings.snDataType == SnDataType.DATE
                            && !isMultiSnByParts)
                    -> {
                        // The mask is lowercased and then every "m" is raised to "M", so
                        // "DD.MM.YY" and "dd.mm.yy" both become "dd.MM.yy". After this, any "m" in
                        // a mask is read as month, never minutes. An empty task mask falls back to
                        // "dd.MM.yy".
                        val inputMask = taskSettings.snMask.ifEmpty { "dd.MM.yy" }
                        // Пытаемся спарсить дату с маской, указанной в параметре типа СН в шаблоне,
                        // в вывод в соответствии с маской задания
                        getFormattedDate(
                            date = template.sn,
                            maskIn = template.snDateMask!!.lowercase(locale).replace("m", "M"),
                            // Вывод
                            maskOut = inputMask.lowercase(locale).replace("m", "M")
                        )
                    }

                    // Если тип шаблона конвертирован в дату,
                    // и тип конвертируемой даты в шаблоне не совпадает с параметром в разделе задания
                    template.snType == BarcodeTemplateSnType.DATE
                            && template.snDateMask.isNullOrBlank().not() -> {
                        val snType = currentSnPart?.snType
                        // Reformatting in multi-part mode uses the current part's mask. Otherwise
                        // the template text is returned unconverted.
                        if (snType != null && snType.dataType == SnDataType.DATE && isMultiSnByParts) {
                            val inputMask = snType.mask.ifEmpty { "dd.MM.yy" }
                            // Пытаемся спарсить дату с маской, указанной в параметре типа СН в шаблоне,
                            // в вывод в соответствии с маской
                            getFormattedDate(
                                date = template.sn,
                                maskIn = template.snDateMask!!.lowercase(locale).replace("m", "M"),
                                // Вывод
                                maskOut = inputMask.lowercase(locale).replace("m", "M")
                            )
                        } else {
                            // Просто возвращаем дату
                            template.sn
                        }
                    }

                    // В остальных случаях возвращаем просто sn
                    else -> template.sn
                }
            }

            else -> null
        }
    }

    // Проверяет, что в списке сн с задания только одно значение что не пусто
    private fun checkOnlyOneSnInTask(taskSNs: List<DMSn>): Boolean {
        // Requires exactly one entry, and that entry must have a non-empty sn.
        return taskSNs.size == 1 && taskSNs.first().sn.isNullOrEmpty().not()
    }

    /**
     * A new SimpleDateFormat is built per call, with the default locale, so no formatter instance
     * is shared between calls.
     */
    private fun getFormattedDate(date: String, maskIn: String, maskOut: String): String {
        val outputFormat = SimpleDateFormat(maskOut)
        val inputFormat = SimpleDateFormat(maskIn)
        // parse throws ParseException when the text does not match maskIn. That exception is
        // caught in run and turned into ParseDateFailure. Example: "250131" with "yyMMdd" in and
        // "dd.MM.yy" out gives "31.01.25".
        val inputDate = inputFormat.parse(date)!!
        return outputFormat.format(inputDate).toString()
    }
}
