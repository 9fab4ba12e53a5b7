package com.galnodex.datamobilex.domain.interactors.sn

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AiPartsSource
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SnMode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DMSn
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.SnRepository
import com.galnodex.datamobilex.data.remote.soap.SnRemoteRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.SnPart
import com.galnodex.datamobilex.domain.entities.SnTypeEntity
import com.galnodex.datamobilex.domain.entities.settings.DocSettingsEntity
import com.galnodex.datamobilex.domain.interactors.doc.sn.ParseGs1AiiPartsFromBarcodeUseCase
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings

/**
 * Use case для подготовки данных для режима с использованием серийных номеров.
 * Возвращает данные, необходимые для работы с серийными номерами.
 *
 * @param getSnTypesByArtIdUseCase UseCase для получения типов SN по артикулу.
 * @param parseGs1AiiPartsFromBarcodeUseCase UseCase для разбора штрихкода на частичные серийные номера.
 * @param settingsManager Менеджер настроек.
 */
class GetPreparedDataForSnLogicUseCase(
    private val getSnTypesByArtIdUseCase: GetSnTypesByArtIdUseCase,
    private val parseGs1AiiPartsFromBarcodeUseCase: ParseGs1AiiPartsFromBarcodeUseCase,
    private val settingsManager: SettingsManager
) : UseCase<PreparedDataForSnLogic, GetPreparedDataForSnLogicUseCase.Params>() {


    /**
     * Выполнение UseCase.
     *
     * @param params Параметры для выполнения.
     * @return [Either] с подготовленными данными.
     */
    override suspend fun run(params: Params): Either<Failure, PreparedDataForSnLogic> {

        // Failing to load the article's SN types aborts the use case before anything else runs.
        val snPartTypes = when (val snTypesEither = getSnTypesByArtIdUseCase.run(params.stepSettings.artId)) {
            is Either.Left -> return snTypesEither.a.toLeft()
            is Either.Right -> snTypesEither.b
        }
        // The GS1 barcode is used only when a KM was scanned and a GS1 value is present. Otherwise
        // barcodeArgs is used, and it may be null.
        val barcode = if (params.scanInfo.isKmScanned && params.scanInfo.gs1Barcode != null) {
            params.scanInfo.gs1Barcode
        } else {
            params.barcodeArgs
        }

        // Branch order matters here. Whole-SN selection wins even when the article has no SN
        // types, while entry by parts needs at least one type.
        var mode = when {
            checkIfSelectFullMultiSnLogic(params.docSettings, params.doc) ->
                SnMode.SELECT_WHOLE_MULTI_SN
            params.stepSettings.isMultSnLogic && snPartTypes.isNotEmpty() ->
                SnMode.MULTI_SN_BY_PARTS
            else ->
                SnMode.SINGLE_SN
        }

        var snParts = if (mode == SnMode.MULTI_SN_BY_PARTS) {
            getMultiSnParts(snPartTypes)
        } else {
            emptyList()
        }

        // Without a barcode, the source is UNKNOWN and the AI list is empty. A parse failure
        // aborts the use case.
        val (aiPartsSource, aiList) =
            if (barcode != null) {
                val parsed = when (val parsedEither = parseGs1AiiPartsFromBarcodeUseCase.run(
                    ParseGs1AiiPartsFromBarcodeUseCase.Params(barcode)
                )) {
                    is Either.Left -> return parsedEither.a.toLeft()
                    is Either.Right -> parsedEither.b
                }
                // A null AI list is normalised to an empty list, so callers never see null.
                Pair(parsed.aiPartsSource, parsed.aiList ?: emptyList())
            } else {
                Pair(AiPartsSource.UNKNOWN, emptyList())
            }

        // The last argument is true only for INSERT tasks whose template uses the selection log as
        // the insert task.
        val dmSnOnTaskList = when (val dmSnOnTaskEither = params.snRepository.getSNsByTaskEither(
            params.stepSettings,
            params.stepSettings.artId,
            params.doc.template.isUseSelectLogAsInsertTask && params.currentTypeTask == OperationType.INSERT
        )) {
            is Either.Left -> return dmSnOnTaskEither.a.toLeft()
            is Either.Right -> dmSnOnTaskEither.b
        }

        val isOnlineExchange =
            settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        val isGetSnListFromServer = params.doc.template.isGetSnListFromServer

        var dmSnlistFromServer: List<DMSn>? = null
        // The server list is used only when the document is not offline, accounting exchange is
        // online, and the template asks for it. All three conditions must hold.
        val isUseServerSnList = !params.doc.isOfflineMode && isOnlineExchange && isGetSnListFromServer

        if (isUseServerSnList) {
            // A remote failure aborts the whole use case with Left. A failed log lookup inside
            // getRemoteSnsWithLogQty is treated as an empty result, and processing continues.
            dmSnlistFromServer = when (val remoteSnEither = params.snRemoteRepository.gtSnList(
                params.stepSettings.artId,
                params.stepSettings.docID,
                params.stepSettings.cell
            )) {
                is Either.Left -> return remoteSnEither.a.toLeft()
                is Either.Right -> getRemoteSnsWithLogQty(params, remoteSnEither.b, dmSnOnTaskList)
            }
        }

        // The selectable list is filled only in whole-SN mode with a non-empty server list, with
        // local task SNs first. For example, if the server returns A, B and C, the task already
        // holds A, and B is in a saved log, the result is A, the logged B, then a new DMSn for C.
        val snList = if (mode == SnMode.SELECT_WHOLE_MULTI_SN && !dmSnlistFromServer.isNullOrEmpty()) {
            dmSnOnTaskList + dmSnlistFromServer
        } else {
            listOf()
        }

        // If the server list was not fetched or came back empty, whole-SN selection has nothing to
        // offer, so the mode drops to entry by parts. The parts are rebuilt here because they were
        // left empty while the mode was SELECT_WHOLE_MULTI_SN. If the article has no SN types, the
        // parts stay empty.
        // With no parts to enter, the SN is entered whole (as in the mode choice above).
        if (mode == SnMode.SELECT_WHOLE_MULTI_SN
            && dmSnlistFromServer.isNullOrEmpty()
        ) {
            mode = if (snPartTypes.isNotEmpty()) SnMode.MULTI_SN_BY_PARTS else SnMode.SINGLE_SN
            snParts = getMultiSnParts(snPartTypes)
        }

        return PreparedDataForSnLogic(
            snPartTypes,
            mode,
            snParts,
            aiList,
            aiPartsSource,
            dmSnOnTaskList,
            snList.toMutableList()
        ).toRight()
    }

    /**
     * Получает и возвращает расширенный список dmSn с полным указанием кол-ва по логу.
     *
     * @param params: [Params] параметры для поиска в логе.
     * @param remoteSnList: [List] Список SN, полученных с сервера.
     * @param originTaskDmSnList: [List] Список локально найденных SN DMSn.
     */
    private fun getRemoteSnsWithLogQty(
        params: Params,
        remoteSnList: List<String>,
        originTaskDmSnList: List<DMSn>
    ): List<DMSn> {
        // Получаем не локально найденные SN с сервера только.
        val remoteSnListWithoutLocaleDuplicates =
            remoteSnList.filter { remoteSn ->
                originTaskDmSnList.find { it.sn == remoteSn } == null
            }

        // Ищем единицы с такими значениями в уже сохраненных логах заданий
        val closedSnFromOtherTaskLog =
            params.snRepository.getSnsFromLogBySns(
                params.stepSettings,
                params.docInfo.tare?.barcode,
                params.docInfo.pack,
                params.docInfo.box,
                remoteSnListWithoutLocaleDuplicates
            ).getOrElse(
                emptyList() // Если произошла ошибка - пускаем поток дальше.
            )

        // Фильтруем серверные SN от тех, что уже найдены в логе.
        val filteredRemoteSnList =
            remoteSnListWithoutLocaleDuplicates.filter { remoteSn ->
                closedSnFromOtherTaskLog.find { it.sn == remoteSn } == null
            }

        // Формируем общий список SN.
        return closedSnFromOtherTaskLog + filteredRemoteSnList.map { DMSn(sn = it) }
    }

    /**
     * Проверка, является ли выбор логики работы SN для всего количества.
     *
     * @param docSettings Настройки документа.
     * @param doc Модель документа.
     * @return [Boolean] True, если выбор логики SN для всего количества.
     */
    private fun checkIfSelectFullMultiSnLogic(docSettings: DocSettingsEntity, doc: Doc): Boolean {
        val isOnlineExchange =
            settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        // Whole-SN selection requires all four conditions together. Enabling snSkipScreen alone
        // disables it.
        return !docSettings.snSkipScreen
                && doc.template.isMultiSnLogic
                && doc.template.isGetSnListFromServer
                && isOnlineExchange
    }

    /**
     * Получение частей серийных номеров, необходимых для заполнения.
     *
     * @param requiredSnTypes Список требуемых типов серийных номеров.
     * @return [List] Список частей серийных номеров.
     */
    private fun getMultiSnParts(requiredSnTypes: List<SnTypeEntity>): List<SnPart> {
        // This creates one part per type, in the same order, keyed by the type id.
        return requiredSnTypes.map { SnPart(it.id, it) }
    }

    data class Params(
        val stepSettings: SnStepSettings,
        val barcodeArgs: BarcodeArgs?,
        val docSettings: DocSettingsEntity,
        val doc: Doc,
        val currentTypeTask: OperationType,
        val snRepository: SnRepository,
        val snRemoteRepository: SnRemoteRepository,
        val isSelectWholeMultiSn: Boolean,
        val scanInfo: ScanInfo,
        val docInfo: DocInfo
    )
}
