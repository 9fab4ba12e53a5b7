/*
 * Turns a scanned code from BarcodeArgs into the document detail lines for the current document,
 * picking data sources by the task's ArtScanAction setting. The NOT_FIND action returns a
 * generated line at once. Every other action first searches the task lines, and falls back to the
 * local base, the remote server or both, in the configured order, when that search comes back
 * empty. If the list is still empty, the online catalog is tried. Found lines are then adjusted in
 * place: barcode coefficients, repricing and expiry limits are applied. The local flag isFromBase
 * records whether the server supplied the lines, which decides the expiry lookup and whether a
 * serial number is passed on.
 */
package com.galnodex.datamobilex.domain.interactors

import android.database.SQLException
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.FindArtsByKiz
import com.galnodex.datamobilex.common.enums.OnlineArtsCatalog
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.RequireOnlineExchangeProfileException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.SnSource
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtAfterScanFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.arts.kiz.KizArtsFromBaseInteractor
import com.galnodex.datamobilex.domain.interactors.arts.kiz.KizArtsFromBaseInteractorImpl
import com.galnodex.datamobilex.domain.interactors.arts.kiz.KizArtsFromRemoteInteractor
import com.galnodex.datamobilex.domain.interactors.arts.kiz.KizArtsFromRemoteInteractorImpl
import com.galnodex.datamobilex.domain.interactors.arts.kiz.KizArtsNotFindInteractor
import com.galnodex.datamobilex.domain.interactors.arts.kiz.KizArtsNotFindInteractorImpl
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.java.KoinJavaComponent

/**
 * Carries the context of a single scan: document, task settings, current cell and operation type.
 * Most collaborators come through the constructor, and a few are resolved by Koin. When
 * isNeedHandleComparedTypeArts is true, a lone placeholder line found in the task also triggers
 * the fallback search. When scanInfo is null, no serial number is passed on.
 */
@Suppress("DuplicatedCode")
class GetKizArtsInteractor(
    private val barcodeArgs: BarcodeArgs,
    private val doc: Doc,
    private val docOutIdList: List<String>,
    private val taskSettings: DocTaskSettings,
    private val currentCell: Cell,
    private val currentTypeTask: OperationType,
    private val markingLocator: MarkingLocator,
    private val licenseProvider: LicenseProvider,
    private val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase,
    private val resourcesProvider: ResourcesProvider,
    private val getArtsOnBarcodeFromOnlineCatalogUseCase: GetArtsOnBarcodeFromOnlineCatalogUseCase,
    private val isNeedHandleComparedTypeArts: Boolean = false,
    private val scanInfo: ScanInfo? = null,
    private val saveArtAfterScanFromRemoteUseCase: SaveArtAfterScanFromRemoteUseCase,

    ) : NewBaseInteractor(), KoinComponent {
    /**
     * Resolved through Koin on first access, not at construction.
     */
    private val settingsManager: SettingsManager by inject()
    private val remoteExchangeProvider: RemoteExchangeProvider by inject()
    /**
     * Resolved from the global Koin context through the Java helper. The same repository instance
     * is handed to the lazily built helpers below.
     */
    private val docDetailsRepository: DocDetailsRepository by KoinJavaComponent.inject(DocDetailsRepository::class.java)

    /**
     * The helpers below are lazy, so each is built only when exec reaches a branch that uses it.
     */
    private val notFindInteractor: KizArtsNotFindInteractor by lazy { KizArtsNotFindInteractorImpl() }
    private val findArtsInBaseByKizUseCase: FindArtsInBaseByKizUseCase by lazy {
        FindArtsInBaseByKizUseCase(
            docDetailsRepository
        )
    }
    private val kizArtsFromBaseInteractor: KizArtsFromBaseInteractor by lazy {
        KizArtsFromBaseInteractorImpl(
            docDetailsRepository,
            licenseProvider
        )
    }
    private val kizArtsFromRemoteInteractor: KizArtsFromRemoteInteractor by lazy {
        KizArtsFromRemoteInteractorImpl(
            settingsManager,
            remoteExchangeProvider,
            saveArtAfterScanFromRemoteUseCase
        )
    }

    /**
     * Runs on the IO dispatcher combined with the inherited job, so cancelling that job cancels
     * the lookup. Returns a mutable list, which may be empty. It throws on a task-search failure,
     * on a missing online exchange profile and on an online-catalog failure, and it lets
     * exceptions from the source helpers through.
     */
    suspend fun exec() = withContext(Dispatchers.IO + job) {
        // A var, because the fallback branches replace the whole list rather than appending to it.
        var arts = mutableListOf<DocDetails>()
        // Stays true unless a remote lookup is started. It is reset to true when the server-first
        // branch falls back to the base.
        var isFromBase = true


        when {
            // This early return skips the online catalog, the status reset, coefficient handling
            // and serial-number propagation.
            taskSettings.artScanAction == ArtScanAction.NOT_FIND -> {
                arts.add(notFindInteractor.generateArt(barcodeArgs, currentTypeTask))
                //Сгенерированный артикул возвращаем без дальнейшей обработки
                return@withContext arts
            }

            else -> {
                // The first search is always limited to the task lines (FindArtsByKiz.IN_TASK) of
                // the documents in docOutIdList.
                findArtsInBaseByKizUseCase.run(
                    FindArtsInBaseByKizParams(
                        barcodeArgs,
                        docOutIdList,
                        currentTypeTask,
                        doc.template.markingSettings,
                        FindArtsByKiz.IN_TASK
                    )
                ).let {
                    when {
                        it is Either.Left -> {
                            // A LocalDbFailure becomes an SQLException and any other failure a
                            // plain Exception. Neither carries the failure object.
                            throw when ((it as Either.Left).a) {
                                is Failure.MainFailure.LocalDbFailure -> SQLException().fillInStackTrace()
                                else -> Exception().fillInStackTrace()
                            }
                        }

                        else -> {
                            isFromBase = true
                            arts.addAll((it as Either.Right).b)
                        }
                    }
                }

                //Найден единственный артикул-заглушка (NULL или MARKING)
                val isSingleNullOrMarking =
                    arts.size == 1 && arrayOf(Constants.NULL_ART_ID, Constants.MARKING_ART_ID).contains(arts[0].art?.id)

                // Fallback happens on an empty result, or on exactly one placeholder line when the
                // flag is set. For example, one line with NULL_ART_ID and a false flag is kept and
                // processed as found. Two placeholder lines never trigger the fallback, because
                // size must be 1.
                if (arts.isEmpty() ||
                    (isSingleNullOrMarking && isNeedHandleComparedTypeArts)
                ) {
                    // Any action not listed here leaves the list as the task search returned it.
                    when (taskSettings.artScanAction) {

                        ArtScanAction.IN_BASE -> {
                            isFromBase = true
                            //Получаем данные из базы
                            arts = kizArtsFromBaseInteractor.getArts(
                                barcodeArgs,
                                docOutIdList,
                                currentTypeTask,
                                doc.template.isUseSelectLogAsInsertTask,
                                doc.template.markingSettings
                            ).toMutableList()
                        }

                        ArtScanAction.ON_SERVER -> {
                            when {
                                //Проверяем онлайн статус и получаем данные в зависимости от состояния
                                doc.isOfflineMode -> {
                                    isFromBase = true
                                    arts = kizArtsFromBaseInteractor.getArts(
                                        barcodeArgs,
                                        docOutIdList,
                                        currentTypeTask,
                                        doc.template.isUseSelectLogAsInsertTask,
                                        doc.template.markingSettings
                                    ).toMutableList()

                                }

                                else -> {
                                    settingsManager.exchange().let {
                                        when {
                                            // Without an ONLINE accounting exchange, this throws
                                            // with a localized message before any remote call is
                                            // made.
                                            it.accounting.type != AccountingExchangeType.ONLINE -> {
                                                throw RequireOnlineExchangeProfileException(
                                                    resourcesProvider.getString(R.string.error_remote_ws_state_is_disabled)
                                                )
                                            }

                                            else -> {
                                                isFromBase = false
                                                // Получаем данные с сервера
                                                arts = kizArtsFromRemoteInteractor.getArts(
                                                    barcodeArgs,
                                                    doc.outID,
                                                    currentCell.barcode,
                                                    currentTypeTask,
                                                    markingLocator
                                                ).toMutableList()
                                            }
                                        }
                                    }

                                }
                            }

                        }

                        // Any Exception from the remote helper sends the search to the local base.
                        // An empty remote result raises nothing, so it does not fall back.
                        ArtScanAction.ON_SERVER_FIRST_IN_BASE_SECOND -> {
                            try {
                                isFromBase = false
                                // Получаем данные с сервера
                                arts = kizArtsFromRemoteInteractor.getArts(
                                    barcodeArgs,
                                    doc.outID,
                                    currentCell.barcode,
                                    currentTypeTask,
                                    markingLocator
                                ).toMutableList()
                            } catch (e: Exception) {
                                isFromBase = true
                                // Получаем данные локально из базы
                                arts = kizArtsFromBaseInteractor.getArts(
                                    barcodeArgs,
                                    docOutIdList,
                                    currentTypeTask,
                                    doc.template.isUseSelectLogAsInsertTask,
                                    doc.template.markingSettings
                                ).toMutableList()
                            }
                        }

                        // Local base first, then the server.
                        ArtScanAction.IN_BASE_FIRST_ON_SERVER_SECOND -> {
                            // Получаем данные локально из базы
                            isFromBase = true
                            arts = kizArtsFromBaseInteractor.getArts(
                                barcodeArgs,
                                docOutIdList,
                                currentTypeTask,
                                doc.template.isUseSelectLogAsInsertTask,
                                doc.template.markingSettings
                            ).toMutableList()

                            // The server is asked only when the base found nothing and the
                            // document is online. Offline with an empty base leaves the list empty
                            // for the catalog step.
                            if (arts.isEmpty() && !doc.isOfflineMode) {
                                settingsManager.exchange().let {
                                    when {
                                        it.accounting.type != AccountingExchangeType.ONLINE -> {
                                            throw RequireOnlineExchangeProfileException(
                                                resourcesProvider.getString(R.string.error_remote_ws_state_is_disabled)
                                            )
                                        }

                                        else -> {
                                            isFromBase = false
                                            //Если в базе пусто и мы онлайн, то получим данные с сервера
                                            arts = kizArtsFromRemoteInteractor.getArts(
                                                barcodeArgs,
                                                doc.outID,
                                                currentCell.barcode,
                                                currentTypeTask,
                                                markingLocator
                                            ).toMutableList()
                                        }
                                    }
                                }


                            }
                        }

                        else -> Unit
                    }

                }
            }
        }

        //Ищем в онлайн-каталоге
        if (doc.template.onlineArtsCatalog != OnlineArtsCatalog.NOT_USE && arts.isEmpty()) {
            // Reached from every branch except NOT_FIND, but only when the template enables a
            // catalog and no lines were found so far.
            getArtsOnBarcodeFromOnlineCatalogUseCase.run(
                GetArtsOnBarcodeFromOnlineCatalogUseCase.Params(
                    barcodeArgs,
                    doc.template.onlineArtsCatalog
                )
            ).let {
                // On failure, the failure's own exception is thrown if present, otherwise a
                // DMException with a localized message. On success, each catalog option is mapped
                // to a DocDetails and the list is replaced.
                when {
                    it is Either.Left -> {
                        throw (it as Either.Left).a.exception
                            ?: DMException(resourcesProvider.getString(R.string.error_in_online_catalog))
                    }

                    else -> (it as Either.Right).b.map { optionArt ->
                        optionArt.toDocDetails()
                    }.let { mappedArts ->
                        arts = mappedArts.toMutableList()
                    }
                }
            }
        }


        //Преобразуем коэффициенты
        if (arts.isNotEmpty()) {

            //Возвращаем документу статус USUAL
            if (doc.status != DocState.DocStatus.USUAL) {
                // The in-memory status is updated only when the stored change succeeds. A Left
                // result is ignored and leaves doc.status unchanged.
                changeLocalDocStatusUseCase.run(ChangeLocalDocStatusUseCase.Params(doc, DocState.DocStatus.USUAL)).let {
                    if (it is Either.Right) doc.status = DocState.DocStatus.USUAL
                }
            }

            // Every found line is mutated in place, so the caller receives the adjusted objects.
            for (i in arts.indices) {
                val item = arts[i]

                // Every returned line is marked as not a pallet line.
                item.isPalletArt = false

                //Пересчитываем количество по коэффициенту штрихкода
                if (item.taskQty != 0f && item.barcode.coef != 0f) {

                    // Converts the quantity into barcode units. For example, taskQty 12 with coef
                    // 6 becomes 2. Only one quantity is converted: when taskQty is non-zero,
                    // limitQty is left as is. A zero coefficient skips the division.
                    item.taskQty = item.taskQty / item.barcode.coef

                } else if (item.limitQty != 0f && item.barcode.coef != 0f) {

                    // Reached only when taskQty is zero, so limitQty is divided instead. For
                    // example, 10 with coef 5 becomes 2.
                    item.limitQty = item.limitQty / item.barcode.coef
                }

                // Depends on the setting, not on isFromBase. With ON_SERVER online, lines that
                // came from the task search are also relabelled and saved here.
                if (taskSettings.artScanAction == ArtScanAction.ON_SERVER && !doc.isOfflineMode) {
                    //Проставляем отсканированный штрихкод
                    item.barcode.barcode = barcodeArgs.barcode

                    //Если ячейка не задана, остаток берём из лимита
                    if (item.cell.barcode.isEmpty()) {
                        // Uses limitQty after any coefficient division above, and requires art to
                        // be non-null.
                        item.art!!.rest = item.limitQty
                    }

                    //Сохранить найденные артикул
                    item.art?.let {
                        // Saves the line's article via SaveArtAfterScanFromRemoteUseCase, once per
                        // line that has an article.
                        saveArtAfterScanFromRemoteUseCase.run(SaveArtAfterScanFromRemoteUseCase.Params(it))
                    }
                }


                //В зависимости от настроек использования ячеек поправляем флаг,
                //обработки ячейки для получения цены
                val useCellBeforeArt: Boolean =
                    taskSettings.useCellMode != UseCell.NONE &&
                            listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                                .contains(taskSettings.enterCellType) &&
                            taskSettings.isCheckCellByTask


                //Применяем переоценку, если она включена в настройках

                if (settingsManager.docs().applyNewPrice) {
                    // When the cell is entered before the article and checked against the task,
                    // the price lookup is limited to the current cell. Otherwise no cell is
                    // passed. On a Left result, changedPrice keeps its previous value.
                    docDetailsRepository.getChangedPriceForArtEither(
                        operationType = currentTypeTask, artId = item.art!!.id,
                        docOutIdList = docOutIdList,
                        cell = if (useCellBeforeArt) currentCell.barcode else null
                    ).let {
                        if (it is Either.Right) {
                            // The repository value is converted to Float before it is stored.
                            item.changedPrice = (it as Either.Right).b.toFloat()
                        }
                    }
                }

                //Если ограничение просрочки не определено, то пытаемся получить его из задания
                if (item.limitExpirationDateInDays == null && isFromBase) {
                    // Only lines that did not come from the server and have no expiry limit yet
                    // are looked up in the document's task. The cell check here depends only on
                    // cell mode and entry type, without isCheckCellByTask. A Left result leaves
                    // the limit null.
                    docDetailsRepository.getTaskLimitExpirationDateByParams(
                        docOutId = doc.outID,
                        artId = item.art!!.id,
                        cell = item.cell.barcode,
                        tare = item.tare.barcode,
                        pack = item.pack,
                        isNeedCheckCell = taskSettings.useCellMode != UseCell.NONE &&
                                listOf(
                                    EnterCellType.BEFORE_ART,
                                    EnterCellType.BEFORE_ART_ALWAYS
                                ).contains(
                                    taskSettings.enterCellType
                                ),
                        isNeedCheckTare = taskSettings.useTareMode == UseTareMode.USE,
                        isNeedCheckPack = taskSettings.usePackMode == UsePack.BEFORE_ART
                    ).let {
                        // The value is copied onto the line only on success.
                        if (it is Either.Right) item.limitExpirationDateInDays = (it as Either.Right).b
                    }
                }

            }
        }


        //Серийный номер, полученный с сервера, передаём в информацию о сканировании
        if (!isFromBase) {
            // Only the first line's serial number is considered, and an empty one is ignored.
            arts.firstOrNull()?.sn?.let {
                if (it.isNotEmpty()) {
                    // Tags the serial number with SnSource.REMOTE. When scanInfo is null, nothing
                    // is recorded.
                    scanInfo?.setSn(arts.firstOrNull()?.sn, SnSource.REMOTE)
                }
            }
        }

        // Returns the final list, which may be empty if no source found anything.
        arts
    }

}
