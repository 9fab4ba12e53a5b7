/*
 * Loads the task items held in a tare for a document and wraps them in a Result. They come from
 * the local repository unless the accounting exchange is online and the license allows remote tare
 * content. In that case they come from the remote exchange service. A remote failure is passed
 * straight back as Left. A null or empty list becomes DataIsEmpty; otherwise the tare and its
 * items are returned together.
 */
package com.galnodex.datamobilex.domain.interactors.doc.tare

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity
import com.galnodex.datamobilex.domain.entities.DocInfo

class DocGetItemsForDoTaskAsLogByTareUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val docDetailsRepository: DocDetailsRepository
) : UseCase<DocGetItemsForDoTaskAsLogByTareUseCase.Result, DocGetItemsForDoTaskAsLogByTareUseCase.Params>() {
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val tare: Cell,
        val cell: Cell
    )

    /**
     * Callers tell the empty case apart from real content by the subtype rather than by checking
     * the list.
     */
    sealed class Result {
        object DataIsEmpty : Result()
        data class RequestDoCellContent(val tare: Cell, val items: List<BaseTaskEntity>) : Result()
    }

    override suspend fun run(p: Params): Either<Failure, Result> {
        val opType = p.docInfo.operationType
        // This is assigned once in either branch and may end up null, which the final check treats
        // as empty.
        val items: List<BaseTaskEntity>?

        // Tare content is taken from the local database unless online exchange is set up and licensed
        if (settingsManager.exchange().accounting.type != AccountingExchangeType.ONLINE
            || !licenseProvider.isAllowGetCellOrTareContentFromRemote()
        ) {
            // The local query is keyed by document outID, cell barcode, tare barcode and operation
            // type.
            items = docDetailsRepository.getLostDocTasksByTare(
                p.doc.outID,
                p.cell.barcode,
                p.tare.barcode,
                opType
            )
        } else {
            // The remote request sends the device id and user name from settings with the tare
            // barcode and document outID. No cell or operation type is sent.
            with(
                remoteExchangeProvider.service.getTareContent(
                    settingsManager.app().deviceId,
                    settingsManager.session().userName,
                    p.tare.barcode,
                    p.doc.outID
                )
            ) {
                items = when (this) {
                    is Either.Left -> return a.toLeft()
                    is Either.Right -> {
                        // The remote list may be null, and a null list passes through to
                        // DataIsEmpty.
                        val remoteItems = b.all
                        if (!remoteItems.isNullOrEmpty()) {
                            // Each remote item is changed in place to carry the document id and
                            // the tare and cell barcodes from the params.
                            remoteItems.forEach {
                                it.docId = p.doc.outID
                                it.tare = p.tare.barcode
                                it.cell = p.cell.barcode
                            }
                        }
                        remoteItems
                    }
                }
            }
        }

        // For example, a null or empty list gives DataIsEmpty, while three items give
        // RequestDoCellContent with the params' tare and those three items.
        return if (items.isNullOrEmpty()) Result.DataIsEmpty.toRight()
        else Result.RequestDoCellContent(p.tare, items).toRight()
    }

}
