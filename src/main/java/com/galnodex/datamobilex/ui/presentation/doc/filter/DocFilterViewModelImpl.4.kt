package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFavoriteOperation
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.datasource.PagerAdapter
import com.galnodex.datamobilex.domain.interactors.docFilterData.GetLastDocLogFilterUseCase

class DocFilterViewModelImpl(
    private val licenseProvider: LicenseProvider,
    private val getLastDocLogFilterUseCase: GetLastDocLogFilterUseCase
) : DocFilterViewModel() {
    private var viewMode: DocFilterScreenState.Mode = DocFilterScreenState.Mode.FILTER
    private var pagerAdapter: PagerAdapter<DocDetails>? = null

    private fun getFavoriteOperation(): DocFavoriteOperation? {
        val favoriteOperation = doc.template.favorite.operation
        val isAllowFavoriteOperation = when (favoriteOperation) {
            null -> null
            DocFavoriteOperation.NONE -> false
            DocFavoriteOperation.MARKING -> licenseProvider.isAllowMarking()
            // Printing needs both the license and the user's print right.
            DocFavoriteOperation.PRINT -> licenseProvider.isAllowPrinting() && userRightsProvider.isAllowPrint()
            DocFavoriteOperation.FAST_ACCESS -> {
                val accountingExchangeType = settingsManager.exchange().accounting.type
                val isAccOnline = accountingExchangeType == AccountingExchangeType.ONLINE
                val isDoc = !doc.isOfflineMode
                // Fast access needs the license and the user right, plus either online accounting
                // exchange with a document not in offline mode, or demo mode, which skips the
                // online requirement.
                licenseProvider.isAllowFastAccess() && userRightsProvider.isAllowFastAccess()
                        && ((isAccOnline && isDoc) || licenseProvider.isDemoMode())
            }
        }
        // Both a missing favorite operation (null) and one that fails its checks end up here, so
        // callers get only an operation the user may actually run.
        if (isAllowFavoriteOperation != true)
            return null
        else
            return favoriteOperation
    }

    override fun calculateLastFocusedPosition(list: List<DocDetails>) {
        launchOnIo {
            getLastScanPosition(list)
        }
    }

    override fun isUseSequenceScan(): Boolean {
        return settingsManager.docs().useSequenceScan
    }

    /**
     * Returns the position of the last scanned item in [details], -1 if it is not found,
     * or null if focusing on the last scanned item is off or there is nothing to search.
     */
    fun getLastScanPosition(details: List<DocDetails>): Int? {
        val previousDocDetails = docInfo.previousDocDetails
        if (settingsManager.docs().focusOnLastScanArt && previousDocDetails != null) {
            if (!details.isNullOrEmpty()) {
                // With neither an item id nor an EGAIS item id there is nothing to match against,
                // so the result is -1 rather than null.
                if (previousDocDetails.art?.id.isNullOrEmpty() && previousDocDetails.egaisArt.id.isEmpty()) {
                    return -1
                }
                // Prefer the row with the same item and serial number
                val snPosition = if (previousDocDetails.sn.isNotEmpty()) {
                    details.indexOfFirst {
                        it.art?.id == previousDocDetails.art?.id && it.sn == previousDocDetails.sn
                    }
                } else {
                    -1
                }
                // A serial-number match wins. Otherwise the first row with the same EGAIS item id
                // (EGAIS templates) or the same item id is used, so among duplicates the earliest
                // row is chosen.
                return when {
                    snPosition > -1 -> snPosition
                    !doc.template.isUseEgais -> details.indexOfFirst { it.art?.id == previousDocDetails.art?.id }
                    doc.template.isUseEgais -> details.indexOfFirst { it.egaisArt.id == previousDocDetails.egaisArt.id }
                    else -> -1
                }
            }
        }
        return null
    }

    private suspend fun loadDataByFastScan() {
        // Получаем документ с данными результата сканирования
        withIo {
            // The cached last scanned row is reused, and the use case is queried only when nothing
            // is cached.
            docInfo.previousDocDetails?.toRight() ?: getLastAddedDocDetails()
        }.let {
            if (it is Either.Left) {
                sendEvent(
                    DocFilterViewModel.Event.FastScanMode.Error(
                        it.a
                    )
                )
            }
            if (it is Either.Right) {
                val docDetails = it.b
                val art = docDetails?.art
                // Если нет ссылки на арт, то отображаем детали без картинки
                if (art == null) {
                    onLastScanInfoChanged(docDetails)
                    return
                }
                // Загружаем картинки для арта
                loadImagesIfAllow(art.id).let {
                    if (it is Either.Right) {
                        sendEvent(DocFilterViewModel.Event.ImagesLoaded(it.b))
                    }
                }

                // Обновляем данные последнего сканирования
                onLastScanInfoChanged(docDetails)
            }
        }
    }

    /**
     * Функция для получения детальной ифнормации по последнему отсканированному товару.
     * Используеться для отображения деталей в режиме быстрого сканирования.
     */
    private suspend fun getLastAddedDocDetails(): Either<Failure, DocDetails?> {
        val docTaskSettings = doc.getSettingsByType(docInfo.operationType)
        return getLastDocLogFilterUseCase
            .run(
                GetLastDocLogFilterUseCase.Params(
                    parentDocIdList = docInfo.getDocOutIdListIfParent(doc),
                    operationType = docInfo.operationType,
                    useCell = docTaskSettings.useCellMode != UseCell.NONE && listOf(
                        EnterCellType.BEFORE_ART,
                        EnterCellType.BEFORE_ART_ALWAYS
                    ).contains(docTaskSettings.enterCellType),
                    cellBc = docInfo.cell?.barcode,
                    useTare = docTaskSettings.useTareMode == UseTareMode.USE,
                    tareBc = docInfo.tare?.barcode,
                    usePack = docTaskSettings.usePackMode == UsePack.BEFORE_ART,
                    packId = docInfo.pack,
                    egaisAccounting = doc.template.isUseEgais
                )
            )
            .let {
                // Only the row is kept from a success, and a failure is passed on unchanged.
                when (it) {
                    is Either.Left -> Either.Left(it.a)
                    is Either.Right -> Either.Right(it.b.docDetails)
                }
            }
    }

    /**
     * Check if allow pack use.
     * @return Pack used.
     */
    private fun isPackAllowed(taskSettings: DocTaskSettings): Boolean {
        // Any pack mode outside these four counts as no pack use.
        return listOf(
            UsePack.BEFORE_ART, UsePack.PALLET, UsePack.BOX, UsePack.SET
        ).contains(
            taskSettings.usePackMode
        )
    }

    /**
     * Function for changing filter.
     */
    override fun setFilter(filter: DMDocFilters) {
        launchOnMain {
            sendEvent(DocFilterViewModel.Event.ChangeFilter.InProcess)
            // The filter is stored before reloading so that the reload and the filter data see the
            // new value.
            withIo {
                docInfo.filter = filter
            }
            handleReloadItems()
            loadFilterData()
            // Finished is sent only after the items and the filter data have been reloaded.
            sendEvent(DocFilterViewModel.Event.ChangeFilter.Finished(filter))
        }
    }

    override fun reloadItems() {
        launchOnMain {
            handleReloadItems()
        }
    }

    private suspend fun handleReloadItems() {
        // Every mode other than FILTER shows the last fast-scan result instead of the paged list.
        when (viewMode) {
            DocFilterScreenState.Mode.FILTER -> {
                loadItemsByFilter()
            }

            else -> {
                loadDataByFastScan()
            }
        }
    }

    /**
     * Function for loading items by current filter.
     */
    private fun loadItemsByFilter() {
        pagerAdapter?.refresh()
    }
}
