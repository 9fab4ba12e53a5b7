/*
 * Gathers the tasks still to be done in one cell of a document. When accounting exchange is set to
 * online and the license allows it, the cell content comes from the remote service. Any article
 * not yet found locally is inserted into the local store. Otherwise the tasks are read from the
 * local database, filtered by the document's operation type. A null or empty outcome yields
 * DataIsEmpty; any other list is returned together with the cell as RequestDoCellContent.
 */
package com.galnodex.datamobilex.domain.interactors.doc.cell

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.extensions.mapToBaseTaskEntity
import com.galnodex.datamobilex.common.extensions.toArtEntity
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.domain.entities.DocInfo

class DocGetItemsForDoTaskAsLogByCellUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val docDetailsRepository: DocDetailsRepository,
    private val artsRepository: ArtsRepository
) : UseCase<DocGetItemsForDoTaskAsLogByCellUseCase.Result, DocGetItemsForDoTaskAsLogByCellUseCase.Params>() {

    data class Params(val doc: Doc, val docInfo: DocInfo, val cell: Cell)

    sealed class Result {
        data class RequestDoCellContent(val cell: Cell, val items: List<BaseTaskEntity>) : Result()
        object DataIsEmpty : Result()
    }

    override suspend fun run(params: Params): Either<Failure, Result> {
        val doc = params.doc
        val operationType = params.docInfo.operationType
        val cell = params.cell

        val docTasks: List<BaseTaskEntity>?
        val isNetworkAvailable = settingsManager.exchange().accounting.type === AccountingExchangeType.ONLINE

        if (isNetworkAvailable && licenseProvider.isAllowGetCellOrTareContentFromRemote()) {
            val cellContent = remoteExchangeProvider.service.getCellContent(
                settingsManager.app().deviceId,
                settingsManager.session().userName,
                cell.barcode,
                doc.outID
            )

            // A remote failure is returned as is; there is no fallback to the local database.
            if (cellContent.isLeft) {
                return (cellContent as Either.Left).a.toLeft()
            }
            // If the response's all list is null, docTasks becomes null and the result is
            // DataIsEmpty.
            docTasks = (cellContent as Either.Right).b.all?.map { docDetails: DocDetails ->
                val art = docDetails.art
                if (art !== null) {
                    val artFindResult = artsRepository.getArtById(art.id)
                    // An article is inserted only when the lookup is not Right, so existing local
                    // articles are left untouched. The insert's own result is ignored.
                    if (!artFindResult.isRight) {
                        artsRepository.insertArt(art.toArtEntity())
                    }
                }
                docDetails.mapToBaseTaskEntity()
            }
            // Only remote tasks are stamped here with the document's outID and the cell barcode;
            // local tasks are used as returned.
            docTasks?.let {
                it.onEach { task ->
                    task.docId = doc.outID
                    task.cell = cell.barcode
                }
            }
        } else {
            // Получаем информацию из локальной БД
            docTasks = docDetailsRepository.getLostDocTasksByCell(
                docOutId = doc.outID,
                cell = cell.barcode,
                docTypeTask = operationType
            )
        }

        return when {
            // A null list and an empty list are treated alike. In the else branch docTasks is
            // smart-cast to a non-null list.
            docTasks.isNullOrEmpty() -> Result.DataIsEmpty.toRight()
            else -> Result.RequestDoCellContent(cell, docTasks).toRight()
        }
    }
}
