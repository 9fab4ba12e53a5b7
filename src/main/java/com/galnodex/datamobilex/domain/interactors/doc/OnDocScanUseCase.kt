/*
 * Turns a scanned barcode into locally saved documents. It asks the remote service for the
 * documents that match the barcode and template, passing the device id from app settings and the
 * user name from the current session. It then runs SaveDocFromRemoteUseCase on each returned
 * document in turn. The first Left from the remote call, its payload or any save ends the run with
 * that failure, and a thrown exception becomes an OnDocScan failure.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider

class OnDocScanUseCase(
    private var remoteExchangeProvider: RemoteExchangeProvider,
    private var settingsManager: SettingsManager,
    private var saveDocFromRemoteUseCase: SaveDocFromRemoteUseCase,
    private val logger: Logger
) : UseCase<OnDocScanUseCase.Result, OnDocScanUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        try {
            logger.writeActionIfEnabled("Получение документа по ШК", "BC = ${params.barcode}")
            val deviceId = settingsManager.app().deviceId
            val userName = settingsManager.session().userName
            val onDocScanEither = remoteExchangeProvider.service.onDocScan(
                deviceId,
                userName,
                params.barcode,
                params.templateId
            )
            // The remote answer nests a second Either in allEither, so a failure can come from the
            // call itself or from its payload; both become one Left here.
            val docsEither = when (onDocScanEither) {
                is Either.Left -> Either.Left(onDocScanEither.a)
                is Either.Right -> onDocScanEither.b.allEither
            }
            val someDocsEither = when (docsEither) {
                is Either.Left -> return Either.Left(docsEither.a)
                is Either.Right -> docsEither.b
            }
            val savedDocIds = mutableListOf<String>()
            // Saves run one at a time, so if a later save fails, the documents saved before it
            // stay saved while the caller gets only the failure.
            someDocsEither.forEach { doc ->
                val saveDocFromRemoteEither =
                    saveDocFromRemoteUseCase.run(SaveDocFromRemoteUseCase.Params(doc))
                if (saveDocFromRemoteEither is Either.Left) {
                    return saveDocFromRemoteEither.a.toLeft()
                }
                if (saveDocFromRemoteEither is Either.Right) {
                    val saveDocFromRemoteResult = saveDocFromRemoteEither.b
                    // Deleted documents stay in Result.docs but are left out of savedDocIds: three
                    // documents with one reported deleted give three docs and two ids.
                    if (saveDocFromRemoteResult.wasDeleted.not()) {
                        savedDocIds.add(doc.outID)
                    }
                }
            }
            return Result(someDocsEither, savedDocIds).toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            return Failure.FeatureFailure.OnDocScan(e).toLeft()
        }
    }

    data class Params(
        val barcode: String,
        val templateId: String
    )

    data class Result(
        val docs: List<Doc>,
        val savedDocIds: List<String>
    )

}
