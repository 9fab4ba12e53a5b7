/*
 * Turns a scanned barcode into the document detail rows for a document. It picks the source from
 * the scan action, the accounting exchange profile and offline mode: a generated row, a local
 * database search, the server, or the online arts catalog as a last resort. run calls
 * getArtsOnBarcode and turns exceptions it throws into Failure values. getArtsOnBarcode then
 * processes each row: it creates arts taken from the catalog, scales quantities by the barcode
 * coefficient, stores server hits locally, refreshes the rest, applies changed prices and copies
 * marking data. The local and remote searches may rewrite barcodeArgs.barcode with a template
 * barcode, and that same object is returned in Result.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import android.database.SQLException
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.OnlineArtsCatalog
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.extensions.toBarcodeEntity
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.SnSource
import com.galnodex.datamobilex.domain.interactors.GetArtsOnBarcodeFromOnlineCatalogUseCase
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtAfterScanFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.barcode.basedoc.BaseDocBarcodeArtsNotFindInteractor
import com.galnodex.datamobilex.domain.interactors.arts.barcode.basedoc.BaseDocBarcodeArtsNotFindInteractorImpl
import com.galnodex.datamobilex.domain.interactors.arts.barcode.basedoc.BaseDocBarcodesArtsFromRemoteInteractor
import com.galnodex.datamobilex.domain.interactors.arts.barcode.basedoc.BaseDocBarcodesArtsFromRemoteInteractorImpl
import com.galnodex.datamobilex.domain.interactors.arts.barcode.basedoc.BaseDocBarcodesArtsInBaseInteractor
import com.galnodex.datamobilex.domain.interactors.arts.barcode.basedoc.BaseDocBarcodesArtsInBaseInteractorImpl
import java.net.ConnectException
import java.net.SocketException

/**
 * The declared parameter type is nullable, but run dereferences params with !!, so a null value
 * throws NullPointerException. The generic catch in run turns that into GetArtsOnBarcode.Error.
 */
class DocGetArtsOnBarcodeUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val markingLocator: MarkingLocator,

    private val getArtsOnBarcodeFromOnlineCatalogUseCase: GetArtsOnBarcodeFromOnlineCatalogUseCase,
    private val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase,
    private val docCreateArtUseCase: DocCreateArtUseCase,
    private val onArtScanUseCase: OnArtScanUseCase,

    private val docDetailsRepository: DocDetailsRepository,
    private val artsRepository: ArtsRepository,
    private val barcodesRepository: BarcodesRepository,

    private val barcodeTemplatesManager: BarcodeTemplatesManager,
    private val networkManager: NetworkManager,
    private val saveArtAfterScanFromRemoteUseCase: SaveArtAfterScanFromRemoteUseCase
) : UseCase<DocGetArtsOnBarcodeUseCase.Result, DocGetArtsOnBarcodeUseCase.Params?>() {

    /**
     * Input for one scan. A non-null artId forces a local search. barcodeArgs is mutated by
     * template lookups. docOutIdListIfParent feeds the local search and the changed-price query.
     * cell feeds the remote search, the rest query and the price query.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val barcodeArgs: BarcodeArgs,
        val currentDocDetails: DocDetails?,
        val scanInfo: ScanInfo,

        val artId: String?,
        val typeSearch: ArtScanAction,
        val isPalletArt: Boolean,
        val docOutIdListIfParent: List<String>,
        val cell: Cell?,
        val egaisArtId: String,
        val isSearchInTask: Boolean
    )

    /**
     * list is empty when no source found anything. scanInfo and barcodeArgs are the objects passed
     * in Params, so they can come back changed: a serial number set in scanInfo, or a template
     * barcode left in barcodeArgs.barcode.
     */
    data class Result(
        val list: List<DocDetails>,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs
    )

    /**
     * The interactors are built lazily on first use, so a scan that never reaches a given source
     * never constructs it.
     */
    private val notFindInteractor: BaseDocBarcodeArtsNotFindInteractor by lazy { BaseDocBarcodeArtsNotFindInteractorImpl() }
    private val fromBaseInteractor: BaseDocBarcodesArtsInBaseInteractor by lazy {
        BaseDocBarcodesArtsInBaseInteractorImpl(docDetailsRepository, licenseProvider)
    }
    private val fromRemoteInteractor: BaseDocBarcodesArtsFromRemoteInteractor by lazy {
        BaseDocBarcodesArtsFromRemoteInteractorImpl(
            onArtScanUseCase,
            saveArtAfterScanFromRemoteUseCase
        )
    }

    /**
     * Any exception from the search path, including those thrown by helper methods, ends up in one
     * of the Failure mappings below, so callers never see a thrown error.
     */
    override suspend fun run(params: Params?): Either<Failure, Result> = try {
        getArtsOnBarcode(params!!)
    } catch (e: ConnectException) {
        // A failed connection is classified by current connectivity. With a network up, it is
        // reported as an unreachable server; without one, as a network connection failure.
        if (networkManager.isNetworkConnected())
            Failure.MainFailure.RemoteFailure.RemoteServerUnreachable(ExchangeFunction.GET_ART_ON_BARCODE, e)
                .toLeft()
        else Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
            ExchangeFunction.GET_ART_ON_BARCODE,
            e
        ).toLeft()
    } catch (e: SocketException) {
        // ConnectException is a subclass of SocketException. Its catch must stay above this one,
        // or the connectivity check would never run.
        Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
            ExchangeFunction.GET_ART_ON_BARCODE,
            e
        ).toLeft()
    } catch (e: Exception) {
        // HandledRemoteException from an unguarded remote call, for example in ON_SERVER mode,
        // becomes HandledError. Every other exception becomes a generic GetArtsOnBarcode error.
        // That includes the SQLException thrown by getDocDetailsFromTask.
        when (e) {
            is HandledRemoteException ->
                Failure.MainFailure.RemoteFailure.HandledError(
                    ExchangeFunction.GET_ART_ON_BARCODE,
                    e
                ).toLeft()

            else ->
                Failure.FeatureFailure.Document.GetArtsOnBarcode.Error(e).toLeft()
        }
    }

    private suspend fun getArtsOnBarcode(
        params: Params
    ): Either<Failure, Result> {
        val doc = params.doc
        val docInfo = params.docInfo
        val taskType = docInfo.operationType
        // Settings for the current operation type. They are only read later, to decide whether the
        // cell narrows the changed-price lookup.
        val settings = doc.getSettingsByType(taskType)
        val barcodeArgs = params.barcodeArgs
        val artId = params.artId
        val typeSearch = params.typeSearch
        val isPalletArt = params.isPalletArt
        val egaisArtId = params.egaisArtId
        val docOutIdListIfParent = params.docOutIdListIfParent
        val cell = params.cell
        val currentDocDetails = params.currentDocDetails

        // Becomes true only when the server returned exactly one row and that row has a non-empty
        // serial number. That serial is then written into scanInfo with source REMOTE at the end.
        var isNeedRest = false
        // Set when the list came from the online catalog and the arts have to be created in the document
        var isLimitedDocDetails = false
        // Set when the server returned a non-empty list
        var isFoundOnServer = false
        var list = mutableListOf<DocDetails>()

        // This branch skips every lookup and all per-row processing below. The status change,
        // quantity scaling and price logic do not run, so the result is exactly one generated row.
        if (typeSearch == ArtScanAction.NOT_FIND && artId == null) { // Если в настройке указано ничего не искать
            list.add(notFindInteractor.generateArt(barcodeArgs, taskType, null, egaisArtId))
        } else {
            // These conditions override the scan action. For example, ON_SERVER with artId "A1"
            // still searches the local database, and only the rest refresh further down then
            // contacts the server.
            if (typeSearch == ArtScanAction.IN_BASE || artId != null || doc.isOfflineMode) {
                list = getDocDetailsFromLocal(params)
            } else {
                when (typeSearch) {
                    ArtScanAction.ON_SERVER -> {
                        // Strict server mode needs the online accounting profile and returns
                        // RequireOnlineExchangeProfile otherwise. Remote exceptions here are not
                        // caught locally and reach run.
                        if (settingsManager.exchange().accounting.type === AccountingExchangeType.ONLINE) {
                            list = getDocDetailsFromRemote(params)
                            isFoundOnServer = list.isNotEmpty()
                            isNeedRest = (list.size == 1 && list.first().sn.isNotEmpty())
                        } else return Failure.FeatureFailure.RequireOnlineExchangeProfile.toLeft()
                    }

                    // In server-first mode a HandledRemoteException is returned as a failure at
                    // once. Any other exception, such as a connection error or the SQLException
                    // from the task fallback, silently falls back to the local search.
                    ArtScanAction.ON_SERVER_FIRST_IN_BASE_SECOND -> {
                        if (settingsManager.exchange().accounting.type === AccountingExchangeType.ONLINE) {
                            try {
                                list = getDocDetailsFromRemote(params)
                                isFoundOnServer = list.isNotEmpty()
                                isNeedRest = (list.size == 1 && list.first().sn.isNotEmpty())
                            } catch (e: HandledRemoteException) {
                                return Failure.MainFailure.RemoteFailure.HandledError(
                                    ExchangeFunction.GET_ART_ON_BARCODE, e
                                ).toLeft()
                            } catch (e: Exception) {
                                list = getDocDetailsFromLocal(params)
                            }
                        } else list = getDocDetailsFromLocal(params)
                    }

                    // In local-first mode the server is queried only when the local search finds
                    // nothing. Even then, a non-online profile is a failure and not an empty
                    // result.
                    ArtScanAction.IN_BASE_FIRST_ON_SERVER_SECOND -> {
                        list = getDocDetailsFromLocal(params)
                        if (list.isEmpty()) {
                            if (settingsManager.exchange().accounting.type === AccountingExchangeType.ONLINE) {
                                list = getDocDetailsFromRemote(params)
                                isFoundOnServer = list.isNotEmpty()
                                isNeedRest = (list.size == 1 && list.first().sn.isNotEmpty())
                            } else return Failure.FeatureFailure.RequireOnlineExchangeProfile.toLeft()
                        }
                    }

                    else -> {}
                }
            }
            // The online catalog is the last resort. It needs to be enabled in the template,
            // nothing may have been found so far and the document must not be offline. If the
            // local search tried templates, barcodeArgs.barcode may already hold the last
            // template's barcode when the catalog is queried.
            if (doc.template.onlineArtsCatalog !== OnlineArtsCatalog.NOT_USE && list.isEmpty() && !doc.isOfflineMode) {
                val onlineCatalogResult = getArtsOnBarcodeFromOnlineCatalogUseCase.run(
                    GetArtsOnBarcodeFromOnlineCatalogUseCase.Params(
                        barcodeArgs,
                        doc.template.onlineArtsCatalog
                    )
                )
                when (onlineCatalogResult) {
                    is Either.Left -> return onlineCatalogResult.a.toLeft()
                    is Either.Right -> {
                        // Catalog results are not yet document rows; the flag set below makes the
                        // loop create each art in the document.
                        list = onlineCatalogResult.b.map { art -> art.toDocDetails() }.toMutableList()
                        isLimitedDocDetails = true
                    }
                }
            }
            if (list.isNotEmpty()) {
                // Any hit switches a non-USUAL document back to USUAL before the rows are
                // processed. The result of that status change is not checked.
                if (doc.status !== DocState.DocStatus.USUAL) changeLocalDocStatusUseCase.run(
                    ChangeLocalDocStatusUseCase.Params(
                        doc,
                        DocState.DocStatus.USUAL
                    )
                )
                // The list is indexed so that created rows can replace entries in place. Its size
                // does not change inside the loop, so caching l is consistent.
                var i = 0
                val l = list.size
                while (i < l) {
                    var docDetails = list[i]
                    if (isLimitedDocDetails) {
                        // docDetails.art must be non-null for catalog rows. A creation failure
                        // returns that failure at once, and the rows already processed are
                        // dropped.
                        val createResult = docCreateArtUseCase.run(
                            DocCreateArtUseCase.Params(
                                doc,
                                docInfo,
                                params.scanInfo,
                                barcodeArgs,
                                docDetails.art!!,
                                docDetails.barcode
                            )
                        )
                        when (createResult) {
                            is Either.Left -> return createResult.a.toLeft()
                            is Either.Right -> docDetails = createResult.b.docDetails
                        }
                        list[i] = docDetails
                    }
                    docDetails.isPalletArt = isPalletArt
                    // Captured before the coefficient division, so the rest set a few lines below
                    // uses the unscaled limit.
                    val taskQuantity = docDetails.limitQty
                    // Quantities are converted to the barcode's unit by dividing by coef, and
                    // taskQty takes priority. For example, taskQty 12 with coef 6 becomes 2, and
                    // limitQty is left as it is. With taskQty 0 and limitQty 12, limitQty becomes
                    // 2. A coef of 0 skips the division, which would otherwise produce Infinity or
                    // NaN.
                    if (docDetails.taskQty != 0f && docDetails.barcode.coef != 0f) {
                        docDetails.taskQty /= docDetails.barcode.coef
                    } else if (docDetails.limitQty != 0f && docDetails.barcode.coef != 0f) {
                        docDetails.limitQty /= docDetails.barcode.coef
                    }
                    if (isFoundOnServer) {
                        // Server rows get the scanned barcode text, or an empty string when it is
                        // null. They are then saved to the local barcodes repository, so later
                        // local searches can match them.
                        docDetails.barcode.barcode = barcodeArgs.barcode ?: ""
                        barcodesRepository.saveOrAddBarcode(docDetails.barcode.toBarcodeEntity())
                        // If the settings ask for it, the art's rest becomes the unscaled limit
                        // before the art is saved locally.
                        if (settingsManager.docs().isNeedUpdateArtRestAfterScan) {
                            docDetails.art?.rest = taskQuantity
                        }
                        docDetails.art?.let { art ->
                            saveArtAfterScanFromRemoteUseCase.run(
                                SaveArtAfterScanFromRemoteUseCase.Params(art)
                            )
                        }
                    }
                    // Runs only when ON_SERVER mode was overridden by a known artId on an online
                    // document, so the row came from the local database. The rest is then fetched
                    // live for the art, serial number and cell, with the passed cell preferred
                    // over the row's cell.
                    if (typeSearch == ArtScanAction.ON_SERVER && !doc.isOfflineMode && artId != null) {
                        try {
                            val artRestResult = remoteExchangeProvider.service.getArtRest(
                                settingsManager.app().deviceId,
                                settingsManager.session().userName,
                                docDetails.art!!.id,
                                doc.outID,
                                docDetails.sn,
                                cell?.barcode ?: docDetails.cell.barcode
                            )
                            // A Left is rethrown with its own exception or a new one, and a Right
                            // holding null also throws. Both cases reach the catch below.
                            when (artRestResult) {
                                is Either.Left -> throw artRestResult.a.exception
                                    ?: Exception("Не удалось получить остаток")

                                is Either.Right -> docDetails.art!!.rest = artRestResult.b.get()
                                    ?: throw Exception("Не удалось получить остаток")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // On any failure the rest falls back to limitQty, which the earlier
                            // branch may already have divided by the coefficient.
                            docDetails.art!!.rest = docDetails.limitQty
                        }
                        // The rest is stored for the art, and the row's limit is set to that rest,
                        // so limitQty ends up equal to the server rest or to the fallback value.
                        artsRepository.updateRest(docDetails.art!!.rest, docDetails.art!!.id)
                        docDetails.limitQty = docDetails.art!!.rest
                    }
                    // Cell control applies only when a cell mode is set, the cell is entered
                    // before the art, and the cell is checked against the task.
                    val isCellControlInArt =
                        settings.useCellMode !== UseCell.NONE && listOf(
                            EnterCellType.BEFORE_ART,
                            EnterCellType.BEFORE_ART_ALWAYS
                        ).contains(settings.enterCellType) && settings.isCheckCellByTask
                    // Only with cell control and a known cell does the price query filter by cell
                    // barcode. A repository failure aborts the whole scan.
                    if (settingsManager.docs().applyNewPrice) {
                        val changedPriceEither = docDetailsRepository.getChangedPriceForArtEither(
                            taskType,
                            docDetails.art!!.id,
                            docOutIdListIfParent,
                            if (isCellControlInArt && cell != null) cell.barcode else null
                        )
                        when (changedPriceEither) {
                            is Either.Left -> return changedPriceEither.a.toLeft()
                            is Either.Right -> docDetails.changedPrice = changedPriceEither.b
                        }
                    }
                    // For arts without marking codes, the scanned barcode is stored as the row's
                    // GTIN.
                    if (docDetails.art?.markType === MarkType.WITHOUT_KM) {
                        docDetails.kiz.gtin = barcodeArgs.barcode ?: ""
                    }
                    // When the current row is a placeholder (a null-art id, a marking-art id, or
                    // an empty id), its marking data moves onto the new row. kiz is assigned by
                    // reference, so setting ean also changes currentDocDetails.kiz.
                    if (!params.scanInfo.isUplScanned) {
                        if (currentDocDetails != null && (listOf(
                                Constants.NULL_ART_ID,
                                Constants.MARKING_ART_ID
                            ).contains(currentDocDetails.art?.id) || currentDocDetails.art?.id.isNullOrEmpty())
                        ) {
                            docDetails.kiz = currentDocDetails.kiz
                            docDetails.kiz.ean = barcodeArgs.barcode ?: ""
                            docDetails.gs1Barcode = currentDocDetails.gs1Barcode
                            docDetails.comparedArtId = currentDocDetails.comparedArtId
                        }
                    }
                    i++
                }
            }
        }
        // scanInfo is modified in place; the caller's object is the one returned in Result.
        params.scanInfo.apply {
            if (isNeedRest) {
                setSn(list.firstOrNull()?.sn, SnSource.REMOTE)
            }
        }
        return Result(list, params.scanInfo, barcodeArgs).toRight()
    }

    /**
     * With barcode templates on and a non-GS1 barcode, each ART or ART_OLD template barcode is
     * tried in order, and the first non-empty result wins. If templates matched but none found
     * anything, an empty list is returned without trying the original barcode. If no art templates
     * matched, the original barcode is searched.
     */
    private fun getDocDetailsFromLocal(
        params: Params,
    ): MutableList<DocDetails> {
        var list: MutableList<DocDetails>
        val barcodeArgs = params.barcodeArgs
        val docOutIdList = params.docOutIdListIfParent
        val taskType = params.docInfo.operationType
        val useTemplatesFromSelectTemplate = params.doc.template.isUseSelectLogAsInsertTask
        val artId = params.artId
        val egaisArtId = params.egaisArtId
        val markingSettings = params.doc.template.markingSettings
        // Holds the document's isLocal flag, which is passed to getArts as is.
        val doc = params.doc.isLocal
        val isSearchInTask = params.isSearchInTask

        if (params.doc.template.isUseBarcodeTemplates && !listOf(
                BarcodeTypes.GS1,
                BarcodeTypes.GS1_DATA_MATRIX
            ).contains(params.barcodeArgs.barcodeType)
        ) {
            val templatesSettings = settingsManager.barcodeTemplates()
            val templates = barcodeTemplatesManager.getBarcodeTemplatesBy(barcodeArgs, templatesSettings).toMutableList()
            val localTemplates = mutableListOf<BarcodeTemplate>()
            for (barcodeTemplate in templates)
                if (listOf(
                        BarcodeTemplateType.ART_OLD,
                        BarcodeTemplateType.ART
                    ).contains(barcodeTemplate.templateType)
                )
                    localTemplates.add(barcodeTemplate)
            if (localTemplates.isNotEmpty()) {
                for (localTemplate in localTemplates) {
                    // This overwrites the shared barcodeArgs. On a total miss it keeps the last
                    // template's barcode.
                    barcodeArgs.barcode = localTemplate.barcode
                    list = fromBaseInteractor.getArts(
                        barcodeArgs, docOutIdList, taskType,
                        useTemplatesFromSelectTemplate, artId, egaisArtId, markingSettings, doc, isSearchInTask
                    ).toMutableList()
                    if (list.isNotEmpty()) {
                        barcodeArgs.barcode = localTemplate.barcode
                        return list
                    }
                }
                return mutableListOf()
            }
        }
        return fromBaseInteractor.getArts(
            barcodeArgs, docOutIdList, taskType,
            useTemplatesFromSelectTemplate, artId, egaisArtId, markingSettings, doc, isSearchInTask
        ).toMutableList()
    }

    /**
     * Works like the local search, but with three differences. The select-log setting is applied
     * only for INSERT operations, and a missing cell is sent as an empty barcode. When templates
     * matched but none hit, the method falls through to the task fallback instead of returning at
     * once, while a template hit returns early and skips that fallback.
     */
    private suspend fun getDocDetailsFromRemote(
        params: Params,
    ): MutableList<DocDetails> {
        val barcodeArgs = params.barcodeArgs
        val taskType = params.docInfo.operationType
        val useTemplatesFromSelectTemplate =
            params.doc.template.isUseSelectLogAsInsertTask && (taskType === OperationType.INSERT)
        val docOut = params.doc.outID
        val isPalletArt = params.isPalletArt
        val cellBarcode = params.cell?.barcode ?: ""
        val isSearchInTask = params.isSearchInTask

        var list = mutableListOf<DocDetails>()
        if (!params.doc.template.isUseBarcodeTemplates ||
            listOf(BarcodeTypes.GS1, BarcodeTypes.GS1_DATA_MATRIX)
                .contains(params.barcodeArgs.barcodeType)
        ) {
            list = fromRemoteInteractor.getArts(
                barcodeArgs, useTemplatesFromSelectTemplate, taskType,
                docOut, false, isPalletArt, cellBarcode, markingLocator
            ).toMutableList()
        } else {
            val templatesSettings = settingsManager.barcodeTemplates()
            val templates =
                barcodeTemplatesManager.getBarcodeTemplatesBy(barcodeArgs, templatesSettings)
                    .toMutableList()
            val localTemplates = ArrayList<BarcodeTemplate>()
            for (barcodeTemplate in templates)
                if (listOf(
                        BarcodeTemplateType.ART_OLD,
                        BarcodeTemplateType.ART
                    ).contains(barcodeTemplate.templateType)
                )
                    localTemplates.add(barcodeTemplate)
            if (localTemplates.isEmpty())
                list = fromRemoteInteractor.getArts(
                    barcodeArgs, useTemplatesFromSelectTemplate, taskType,
                    docOut, false, isPalletArt, cellBarcode, markingLocator
                ).toMutableList()
            else {
                var resultList: MutableList<DocDetails>
                for (template in localTemplates) {
                    barcodeArgs.barcode = template.barcode

                    resultList = fromRemoteInteractor.getArts(
                        barcodeArgs, useTemplatesFromSelectTemplate, taskType,
                        docOut, false, isPalletArt, cellBarcode, markingLocator
                    ).toMutableList()

                    if (resultList.isNotEmpty()) {
                        barcodeArgs.barcode = template.barcode
                        return resultList
                    }
                }
            }
        }
        // If the server returned zero rows or several, a single task row takes their place. For
        // example, 2 server rows and 1 task row give the task row, while 3 task rows leave the
        // server's 2 in place.
        if (isSearchInTask && list.size != 1) {
            getDocDetailsFromTask(params).let { docDetailsFromTask ->
                if (docDetailsFromTask.size == 1) list = docDetailsFromTask.toMutableList()
            }
        }
        return list
    }

    /**
     * Searches the document's task by the marking GTIN, or else by the barcode. It collects
     * matching art ids and then the rows for each id. The out-id list is taken from docInfo here,
     * not from params.docOutIdListIfParent.
     */
    private fun getDocDetailsFromTask(params: Params): List<DocDetails> {
        val docOutIdList = params.docInfo.getDocOutIdListIfParent(params.doc)
        val barcode = params.barcodeArgs.kiz?.gtin ?: params.barcodeArgs.barcode ?: ""
        val taskType = params.docInfo.operationType
        val docDetailsList = mutableListOf<DocDetails>()
        val either =
            docDetailsRepository.getArtIdsFromTaskByBarcode(docOutIdList, barcode, taskType)
        when (either) {
            is Either.Right -> {
                val artIdsList = either.b
                if (artIdsList.isNotEmpty())
                    artIdsList.forEach { artId ->
                        docDetailsList.addAll(
                            docDetailsRepository.getArtsDocDetailsByArtId(
                                docOutIdList,
                                artId,
                                barcode
                            )
                        )
                    }
            }

            is Either.Left -> {
                // A repository failure becomes a thrown exception. It reaches run, or the
                // server-first fallback catch, where it leads to a local search.
                if (either.a is Failure.MainFailure.LocalDbFailure) throw SQLException().fillInStackTrace()
                else throw Exception().fillInStackTrace()
            }
        }
        // Every task row gets the full scanned barcode, or an empty string when it is null.
        docDetailsList.forEach { docDetails ->
            docDetails.barcode.fullBarcode = params.barcodeArgs.fullBarcode ?: ""
        }
        return docDetailsList
    }

}
