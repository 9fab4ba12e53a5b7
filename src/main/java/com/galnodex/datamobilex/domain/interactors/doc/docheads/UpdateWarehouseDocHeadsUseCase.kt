/*
 * Moves a document to another warehouse on the accounting server when exchange is online, then
 * saves the change locally. run gets a yes/no outcome from updateWarehouse. Only on yes does it
 * write the warehouse into the passed Doc via updateCurrentDoc and persist it with docsRepository.
 * Failures pass through, and a no becomes the UpdateWarehouse failure. warehouseType picks which
 * of the Doc's two warehouse slots changes.
 */
package com.galnodex.datamobilex.domain.interactors.doc.docheads

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.entities.WarehouseEntity

class UpdateWarehouseDocHeadsUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val docsRepository: DocsRepository,
) : UseCase<Doc, UpdateWarehouseDocHeadsUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Doc> {
        // Remote first, local second: a server error or refusal returns before the Doc or the
        // database is touched.
        return when (val result = updateWarehouse(params)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                val isChanged = result.b
                if (isChanged) {
                    val currentDoc: Doc = updateCurrentDoc(params)
                    // On a failed save the Left is returned, but the Doc passed in already carries
                    // the new warehouse and USUAL status.
                    when (val updateResult = docsRepository.updateEither(currentDoc)) {
                        is Either.Left -> Either.Left(updateResult.a)
                        is Either.Right -> currentDoc.toRight()
                    }
                } else {
                    Failure.FeatureFailure.Document.Head.UpdateWarehouse.toLeft()
                }
            }
        }
    }

    private suspend fun updateWarehouse(params: Params): Either<Failure, Boolean> {
        // Without online exchange the change is only stored locally
        if (settingsManager.exchange().accounting.type != AccountingExchangeType.ONLINE)
            return Either.Right(true)


        // Both the entity and the type are sent, so the server gets the same slot choice that
        // updateCurrentDoc applies locally.
        return when (val result = remoteExchangeProvider.service.setDocWarehouse(
            settingsManager.app().deviceId,
            settingsManager.session().userName,
            params.doc.outID,
            params.warehouseEntity,
            params.warehouseType,
        )) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                val response = result.b
                // A null body counts as a refusal, as does false, and run then reports either as
                // UpdateWarehouse.
                response.get()?.toRight()
                    ?: Failure.FeatureFailure.Document.Head.UpdateWarehouse.toLeft()
            }
        }
    }

    private fun updateCurrentDoc(params: Params): Doc {
        return params.doc.let {
            // Only TYPE_1 updates warehouseId and warehouse; every other WarehouseType value goes
            // to secondWarehouseId and secondWarehouse. In both branches the id and the object are
            // taken from the same entity, and status is reset to USUAL.
            if (params.warehouseType == WarehouseType.TYPE_1) {
                it.status = DocState.DocStatus.USUAL
                it.warehouseId = params.warehouseEntity.id
                it.warehouse = params.warehouseEntity
            } else {
                it.status = DocState.DocStatus.USUAL
                it.secondWarehouseId = params.warehouseEntity.id
                it.secondWarehouse = params.warehouseEntity
            }
            return@let it
        }
    }

    data class Params(
        val doc: Doc,
        val warehouseEntity: WarehouseEntity,
        val warehouseType: WarehouseType,
    )
}
