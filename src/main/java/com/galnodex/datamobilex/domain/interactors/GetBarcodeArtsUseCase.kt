/*
 * Turns a scanned barcode into a list of document lines (DocDetails) for the current document
 * operation. run hands off to getListFromSources, which picks a lookup strategy from the scan
 * action setting: a generated line, the local base, the remote exchange, or one of the two with
 * the other as fallback. Unless the action is NOT_FIND, it then reads a GS1 quantity into the scan
 * info, asks the online catalog when nothing was found, and passes the lines to fillReceivedList.
 * fillReceivedList creates document lines, copies GS1 serials, scales quantities by the barcode
 * coefficient, fetches stock rests and applies changed prices. Params.scanInfo and the returned
 * DocDetails objects are changed in place along the way.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OnlineArtsCatalog
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.extensions.toBarcodeEntity
import com.galnodex.datamobilex.common.helpers.GS1Parser
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtAfterScanFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.barcode.BarcodeArtsNotFindInteractor
import com.galnodex.datamobilex.domain.interactors.arts.barcode.BarcodesArtsFromRemoteInteractor
import com.galnodex.datamobilex.domain.interactors.arts.barcode.BarcodesArtsInBaseInteractor
import com.galnodex.datamobilex.domain.interactors.doc.DocCreateArtUseCase
import com.galnodex.datamobilex.domain.interactors.doc.GetDataFromGsBarcodeUseCase
import kotlin.coroutines.cancellation.CancellationException

/**
 * The result type List<DocDetails> may be empty when no source matched the barcode, and callers
 * receive that empty list as a Right rather than a failure.
 */
class GetBarcodeArtsUseCase(
    private val artsRepository: ArtsRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val barcodesRepository: BarcodesRepository,

    private val inBaseInteractor: BarcodesArtsInBaseInteractor,
    private val notFindInteractor: BarcodeArtsNotFindInteractor,
    private val barcodesArtsFromRemoteInteractor: BarcodesArtsFromRemoteInteractor,

    private val markingLocator: MarkingLocator,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val getArtsOnBarcodeFromOnlineCatalogUseCase: GetArtsOnBarcodeFromOnlineCatalogUseCase,
    private val docCreateArtUseCase: DocCreateArtUseCase,
    private val getDataFromGsBarcodeUseCase: GetDataFromGsBarcodeUseCase,
    private val docsRepository: DocsRepository,
    private val saveArtAfterScanFromRemoteUseCase: SaveArtAfterScanFromRemoteUseCase
) : UseCase<List<DocDetails>, GetBarcodeArtsUseCase.Params>() {

    /**
     * scanInfo is written as well as read: modifyGs1Tags stores qtyFromExternal in it, while
     * isPalletArt is copied onto every returned line.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs
    )

    override suspend fun run(params: Params): Either<Failure, List<DocDetails>> {
        return getListFromSources(params)
    }

    private suspend fun getListFromSources(params: Params): Either<Failure, List<DocDetails>> {
        // The settings are chosen by the operation type in docInfo, and fillReceivedList looks
        // them up again the same way, so both steps see the same artScanAction.
        val settingsByType = params.doc.getSettingsByType(params.docInfo.operationType)

        // Only ON_SERVER and IN_BASE_FIRST_ON_SERVER_SECOND can give a Left at this point, both
        // when the exchange profile is not ONLINE; the other three strategies always wrap their
        // list as Right.
        val result = when (settingsByType.artScanAction) {
            ArtScanAction.NOT_FIND -> getListWithoutFind(params)
            ArtScanAction.IN_BASE -> getListFromBase(params)
            ArtScanAction.ON_SERVER -> getListFromServer(params)
            ArtScanAction.IN_BASE_FIRST_ON_SERVER_SECOND -> getListFromBaseOrServer(params)
            ArtScanAction.ON_SERVER_FIRST_IN_BASE_SECOND -> getListFromServerOrBase(params)
        }

        val listFromBase = when (result) {
            is Either.Left -> return Either.Left(result.a)
            is Either.Right -> result.b
        }

        // This is worked out before the NOT_FIND exit. It is true only when the template uses an
        // online catalog and the chosen source found nothing; for example, an IN_BASE scan with no
        // match and a catalog enabled goes on to the catalog.
        val isLoadFromRateAndGoods =
            params.doc.template.onlineArtsCatalog != OnlineArtsCatalog.NOT_USE && listFromBase.isEmpty()

        //Если действие над артикулом незарегистрированный артикул, то дальше ничего не делаем
        if (settingsByType.artScanAction == ArtScanAction.NOT_FIND)
            // A NOT_FIND scan returns its single generated line as it is, with no GS1 quantity,
            // catalog lookup or fillReceivedList processing.
            return listFromBase.toRight()

        //1) Заполняем GS1, внешним весом и т.п.
        //2) Если требуется, то берем из онлайн каталога
        //3) Заполняем данные для списка
        val modifyResult = modifyGs1Tags(params)
        // The GS1 step runs before the catalog lookup and fillReceivedList, so
        // scanInfo.qtyFromExternal is already set when scanInfo is passed on to
        // DocCreateArtUseCase.
        if (modifyResult is Either.Left)
            return Either.Left(modifyResult.a)

        // When the catalog is used, its result replaces the empty source list entirely; otherwise
        // the source list is wrapped back into a Right unchanged.
        val tempList =
            if (isLoadFromRateAndGoods) getListFromRateAndGoods(params) else listFromBase.toRight()

        // The flag tells fillReceivedList that the lines came from the catalog, so it must create
        // document lines for them first.
        return when (tempList) {
            is Either.Left -> Either.Left(tempList.a)
            is Either.Right -> fillReceivedList(tempList.b, isLoadFromRateAndGoods, params)
        }
    }

    /**
     * Always a one-element list with no lookup at all; only the marking flag from the template and
     * the operation type shape the generated line.
     */
    private fun getListWithoutFind(params: Params): Either<Failure, List<DocDetails>> {
        return listOf(
            notFindInteractor.generateArt(
                barcodeArgs = params.barcodeArgs,
                operationType = params.docInfo.operationType,
                isMarkingDoc = params.doc.template.markingSettings.isMarkingsDoc
            )
        ).toRight()
    }

    /**
     * Never fails here, because whatever the base returns, an empty list included, becomes a
     * Right; an empty list can later send the scan to the online catalog.
     */
    private suspend fun getListFromBase(params: Params): Either<Failure, List<DocDetails>> {
        return inBaseInteractor.getArts(
            barcodeArgs = params.barcodeArgs,
            outIds = params.docInfo.getDocOutIdListIfParent(params.doc),
            operationType = params.docInfo.operationType,
            isUseSelectLogAsInsertTask = params.doc.template.isUseSelectLogAsInsertTask,
        ).toRight()
    }

    /**
     * Works only with an ONLINE accounting exchange; any other profile gives
     * RequireOnlineExchangeProfile without a request. The select-log flag reaches the remote side
     * only for INSERT operations, while the base lookup gets the template flag as it is. A missing
     * cell is sent as an empty barcode.
     */
    private suspend fun getListFromServer(params: Params): Either<Failure, List<DocDetails>> {
        return if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE) {
            barcodesArtsFromRemoteInteractor.getArts(
                barcodeArgs = params.barcodeArgs,
                useSelectLogAsInsertTask = params.doc.template.isUseSelectLogAsInsertTask && params.docInfo.operationType == OperationType.INSERT,
                operationType = params.docInfo.operationType,
                docOutId = params.doc.outID,
                isBeer = false,
                isPalletArt = params.scanInfo.isPalletArt,
                currentCellsBarcode = params.docInfo.cell?.barcode ?: "",
                markingLocator = markingLocator
            ).toRight()
        } else {
            Failure.FeatureFailure.RequireOnlineExchangeProfile.toLeft()
        }
    }

    /**
     * A profile that is not ONLINE goes straight to the base. An ONLINE profile tries the remote
     * lookup first and falls back to the base on any exception, so this strategy never returns a
     * Left.
     */
    private suspend fun getListFromServerOrBase(params: Params): Either<Failure, List<DocDetails>> {
        return if (settingsManager.exchange().accounting.type != AccountingExchangeType.ONLINE) inBaseInteractor.getArts(
            barcodeArgs = params.barcodeArgs,
            outIds = params.docInfo.getDocOutIdListIfParent(params.doc),
            operationType = params.docInfo.operationType,
            isUseSelectLogAsInsertTask = params.doc.template.isUseSelectLogAsInsertTask,
        ).toRight()
        else {
            try {
                barcodesArtsFromRemoteInteractor.getArts(
                    barcodeArgs = params.barcodeArgs,
                    useSelectLogAsInsertTask = params.doc.template.isUseSelectLogAsInsertTask && params.docInfo.operationType == OperationType.INSERT,
                    operationType = params.docInfo.operationType,
                    docOutId = params.doc.outID,
                    isBeer = false,
                    isPalletArt = params.scanInfo.isPalletArt,
                    currentCellsBarcode = params.docInfo.cell?.barcode ?: "",
                    markingLocator = markingLocator
                ).toRight()
            } catch (ex: CancellationException) {
                // CancellationException is an Exception, so it must be caught and rethrown before
                // the general catch; otherwise a cancelled coroutine would quietly fall through to
                // the base lookup.
                throw ex
            } catch (ex: Exception) {
                // The fallback uses the same base query as getListFromBase, so a remote failure
                // looks to the caller like an IN_BASE scan.
                inBaseInteractor.getArts(
                    barcodeArgs = params.barcodeArgs,
                    outIds = params.docInfo.getDocOutIdListIfParent(params.doc),
                    operationType = params.docInfo.operationType,
                    isUseSelectLogAsInsertTask = params.doc.template.isUseSelectLogAsInsertTask
                ).toRight()
            }
        }
    }

    /**
     * The remote lookup is made only when the base returns an empty list. Unlike
     * getListFromServerOrBase, remote exceptions are not caught here, and a profile that is not
     * ONLINE gives a Left only when the base had nothing.
     */
    private suspend fun getListFromBaseOrServer(params: Params): Either<Failure, List<DocDetails>> {
        val docDetailsList = inBaseInteractor.getArts(
            barcodeArgs = params.barcodeArgs,
            outIds = params.docInfo.getDocOutIdListIfParent(params.doc),
            operationType = params.docInfo.operationType,
            isUseSelectLogAsInsertTask = params.doc.template.isUseSelectLogAsInsertTask
        )
        return if (docDetailsList.isNotEmpty())
            docDetailsList.toRight()
        else {
            if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE) {
                barcodesArtsFromRemoteInteractor.getArts(
                    barcodeArgs = params.barcodeArgs,
                    useSelectLogAsInsertTask = params.doc.template.isUseSelectLogAsInsertTask && params.docInfo.operationType == OperationType.INSERT,
                    operationType = params.docInfo.operationType,
                    docOutId = params.doc.outID,
                    isBeer = false,
                    isPalletArt = params.scanInfo.isPalletArt,
                    currentCellsBarcode = params.docInfo.cell?.barcode ?: "",
                    markingLocator = markingLocator
                ).toRight()
            } else {
                Failure.FeatureFailure.RequireOnlineExchangeProfile.toLeft()
            }
        }
    }

    /**
     * Reads only the tag whose code matches the quantity AI set in the GS1 settings and parses its
     * data with the tag's float length into scanInfo.qtyFromExternal. Any exception in the
     * settings lookup or the parse is printed and ignored, so a malformed tag leaves
     * qtyFromExternal as it was and the scan goes on.
     */
    private fun modifyGs1Tags(params: Params): Either<Failure, None> {
        val gs1List = params.barcodeArgs.getGS1Tags()

        if (gs1List != null) {
            try {
                val gs1Settings = settingsManager.gs1()
                val qtyTag = gs1List.getByCode(gs1Settings.gs1AiQty.code)
                // A tag that is missing, or present without data, leaves the external quantity
                // untouched.
                if (qtyTag?.data != null) {
                    params.scanInfo.qtyFromExternal = GS1Parser.getParsedWeight(qtyTag.data!!, qtyTag.floatLength)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        return None.toRight()
    }

    private suspend fun getListFromRateAndGoods(params: Params): Either<Failure, List<DocDetails>> {
        val getArtsOnBarcodeParams = GetArtsOnBarcodeFromOnlineCatalogUseCase.Params(
            barcodeArgs = params.barcodeArgs,
            onlineArtsCatalog = params.doc.template.onlineArtsCatalog,
        )
        val onlineCatalogResult = getArtsOnBarcodeFromOnlineCatalogUseCase.run(getArtsOnBarcodeParams)

        return when (onlineCatalogResult) {
            is Either.Left -> Either.Left(onlineCatalogResult.a)
            is Either.Right -> Either.Right(onlineCatalogResult.b.map { it.toDocDetails() })
        }
    }

    /**
     * Works on a mutable copy so that lines created for catalog results can replace their entries
     * by index. All other changes are made directly on the DocDetails objects that were received.
     */
    private suspend fun fillReceivedList(
        docDetailsList: List<DocDetails>,
        isLoadFromRateAndGoods: Boolean,
        params: Params,
    ): Either<Failure, List<DocDetails>> {
        val tempList = docDetailsList.toMutableList() //Получены данные для документа

        //Получаем настройки документа по типу операции
        val settings = params.doc.getSettingsByType(params.docInfo.operationType)

        // Returning before the status update means a scan that matched nothing leaves the document
        // status unchanged.
        if (docDetailsList.isEmpty()) return docDetailsList.toRight()

        // Any match resets a document that is not USUAL back to USUAL. If that update fails, the
        // failure is returned before any line is processed.
        if (params.doc.status != DocState.DocStatus.USUAL) {
            val updateDocResult = docsRepository.updateIsNewEither(params.doc.outID, DocState.DocStatus.USUAL)

            if (updateDocResult is Either.Left)
                return Either.Left(updateDocResult.a)
        }

        //Перебираем полученный список товара из репозитория
        for (index in tempList.indices) {
            var art = tempList[index]
            //Если требуется, то создаем строку документа
            if (isLoadFromRateAndGoods) {
                // A catalog line is expected to carry an art; the !! throws if it does not.
                val artForInteractor = art.art!!
                // If the line cannot be created, the catalog line is kept as it is and the failure
                // is not reported.
                art = when (val createDocDetailResult = docCreateArtUseCase.run(
                    DocCreateArtUseCase.Params(
                        params.doc,
                        params.docInfo,
                        params.scanInfo,
                        params.barcodeArgs,
                        artForInteractor,
                        art.barcode
                    )
                )) {
                    is Either.Left -> art
                    is Either.Right -> createDocDetailResult.b.docDetails
                }
                tempList[index] = art
            }

            //Если требуются дополнительные данные из отсканированного GS1-кода
            art.isPalletArt = params.scanInfo.isPalletArt

            // This runs before the quantity scaling below because it may reset the barcode
            // coefficient to 1.
            setGS1Tags(params.barcodeArgs, art)

            // Quantities are divided by the barcode coefficient; for example, taskQty 12 with coef
            // 6 becomes 2. Skipping zero keeps 0 rather than NaN when coef is also 0.
            if (art.taskQty != 0f) art.taskQty = art.taskQty / art.barcode.coef
            if (art.limitQty != 0f) art.limitQty = art.limitQty / art.barcode.coef

            //Если действие над ШК = загружать данные и остатки с сервера, то получаем остаток
            if (settings.artScanAction == ArtScanAction.ON_SERVER) {
                //задаем сам ШК
                art.barcode.barcode = params.barcodeArgs.barcode
                //Сохраняем его в базе
                barcodesRepository.saveOrAddBarcode(art.barcode.toBarcodeEntity())

                // Without a cell barcode no request is made, and the already scaled limitQty
                // stands in for the rest.
                if (art.cell.barcode.isEmpty())
                    art.art?.rest = art.limitQty
                else {
                    // A Left or a null value from the exchange is turned into an exception so that
                    // a single catch handles every failure: the error is printed and the rest
                    // falls back to limitQty, while cancellation is rethrown.
                    try {
                        val deviceId = settingsManager.app().deviceId
                        val userName = settingsManager.session().userName
                        if (art.art != null) {
                            val getArtRestFromExchangeResult = remoteExchangeProvider.service
                                .getArtRest(
                                    deviceId,
                                    userName,
                                    art.art!!.id,
                                    params.doc.outID,
                                    art.sn,
                                    art.cell.barcode
                                )

                            when (getArtRestFromExchangeResult) {
                                is Either.Left -> {
                                    throw getArtRestFromExchangeResult.a.exception
                                        ?: Exception("Не удалось получить остаток")
                                }

                                is Either.Right -> {
                                    art.art!!.rest =
                                        getArtRestFromExchangeResult.b.get()
                                            ?: throw Exception("Не удалось получить остаток")
                                }
                            }
                        }
                    } catch (ex: CancellationException) {
                        throw ex
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        art.art?.rest = art.limitQty
                    }

                    // limitQty then takes the rest; for example, a server rest of 5 sets limitQty
                    // to 5. If art is null, limitQty is kept.
                    art.limitQty = art.art?.rest ?: art.limitQty
                }

                // The art, with its updated rest, is saved locally through
                // SaveArtAfterScanFromRemoteUseCase, and that call's result is not checked.
                if (art.art != null) {
                    val params2 =
                        SaveArtAfterScanFromRemoteUseCase.Params(art = art.art!!)
                    saveArtAfterScanFromRemoteUseCase.run(params2)
                }
            }

            // True only when cells are used, the cell is entered before the art, and checking the
            // cell by task is on. Only in that case is the price lookup narrowed to the current
            // cell barcode.
            val isCheckCell = settings.useCellMode != UseCell.NONE &&
                    listOf(
                        EnterCellType.BEFORE_ART,
                        EnterCellType.BEFORE_ART_ALWAYS
                    ).contains(settings.enterCellType) &&
                    settings.isCheckCellByTask

            // art.art!! throws for a line without an art. A failed price lookup aborts the fill
            // and discards the list, even though earlier lines were already changed and their
            // barcodes and arts already saved.
            if (settingsManager.docs().applyNewPrice) {
                when (val changedPriceResult = docDetailsRepository.getChangedPriceForArtEither(
                    operationType = params.docInfo.operationType,
                    artId = art.art!!.id,
                    docOutIdList = params.docInfo.getDocOutIdListIfParent(params.doc),
                    cell = if (isCheckCell) params.docInfo.cell?.barcode else null
                )) {
                    is Either.Left -> return changedPriceResult.a.toLeft()
                    is Either.Right -> art.changedPrice = changedPriceResult.b
                }
            }
        }

        // For catalog scans this holds the created document lines in place of the raw catalog
        // lines.
        return tempList.toRight()
    }

    /**
     * Does nothing when the barcode has no GS1 tags. The serial comes from
     * GetDataFromGsBarcodeUseCase, with null becoming an empty string, and a Left leaves sn
     * unchanged. sn2 is taken from the first tag flagged useAsSN2, but only when secondary serials
     * are enabled.
     */
    private suspend fun setGS1Tags(barcodeArgs: BarcodeArgs, docDetails: DocDetails) {
        if (barcodeArgs.getGS1Tags() == null) return

        val getSNResult =
            getDataFromGsBarcodeUseCase.run(GetDataFromGsBarcodeUseCase.Params(barcodeArgs))
        if (getSNResult is Either.Right)
            docDetails.sn = getSNResult.b.sn ?: ""
        if (settingsManager.general().useSecondarySN) {
            //Находим если есть дополнительный 1
            docDetails.sn2 =
                barcodeArgs.getGS1Tags().data.firstOrNull { it.useAsSN2 }?.data ?: ""
        }
        // A tag with code "30" forces the coefficient to 1, so fillReceivedList's division leaves
        // the quantities unchanged; for example, taskQty 12 stays 12.
        if (barcodeArgs.getGS1Tags().data.any { it.code == "30" }) {
            docDetails.barcode.coef = 1f
        }
    }
}
