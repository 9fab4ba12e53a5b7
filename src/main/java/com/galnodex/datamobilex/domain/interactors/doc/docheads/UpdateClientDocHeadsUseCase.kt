package com.galnodex.datamobilex.domain.interactors.doc.docheads

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Client
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.entities.ClientEntity

/**
 * Updates document client and saves the document to db.
 *
 * @property remoteExchangeProvider [RemoteExchangeProvider] - Query remote exchange provider.
 * @property settingsManager [SettingsManager] - Settings manager to get exchange, app and session settings.
 * @property docsRepository [DocsRepository] - Document repository.
 */
class UpdateClientDocHeadsUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val docsRepository: DocsRepository
) : UseCase<Doc, UpdateClientDocHeadsUseCase.Params>() {

    /**
     * @param doc [Doc] - Current document object.
     * @param client [ClientEntity] - Client object.
     */
    data class Params(
        val client: ClientEntity, val doc: Doc
    )

    /**
     * The server is updated first, and the local document is written only after the server
     * accepts, so a rejected change never reaches the db.
     */
    override suspend fun run(params: Params): Either<Failure, Doc> {
        val clientUpdated = updateClient(params)

        when (clientUpdated) {
            is Either.Left -> return Either.Left(clientUpdated.a)
            is Either.Right -> {
                // A false server answer becomes an UpdateClient failure, and the document is left
                // untouched.
                if (clientUpdated.b) {
                    // updateCurrentDoc changes params.doc itself, so the caller's object already
                    // holds the new client even if the db write below fails.
                    val currentDoc = updateCurrentDoc(params)
                    val currentDocUpdated = docsRepository.updateEither(currentDoc)

                    when (currentDocUpdated) {
                        is Either.Left -> return Either.Left(currentDocUpdated.a)
                        is Either.Right -> {
                            currentDocUpdated.b.toInt()
                            return currentDoc.toRight()
                        }
                    }
                } else {
                    return Failure.FeatureFailure.Document.Head.UpdateClient.toLeft()
                }
            }
        }
    }

    /**
     * Update client.
     * Send to server update document client request.
     *
     * @param params [Params] - [Params.client] - Current client.
     * @return [Either] [Failure] or [Boolean] - Response result.
     */
    private suspend fun updateClient(params: Params): Either<Failure, Boolean> {
        val accountingExchangeSettings =
            settingsManager.exchange().accounting

        // If it's not online type, then just do success
        if (accountingExchangeSettings.type != AccountingExchangeType.ONLINE) {
            return Either.Right(true)
        }

        val deviceId = settingsManager.app().deviceId
        val userName = settingsManager.session().userName
        val clientObj = getClientFromClientEntity(params.client)

        // This request is sent only in ONLINE accounting exchange mode; other modes succeed
        // without contacting the server.
        val response =
            remoteExchangeProvider.service.setDocClient(
                deviceId, userName, params.doc.outID, clientObj
            )

        when (response) {
            is Either.Left -> {
                return Either.Left(response.a)
            }

            is Either.Right -> {
                // A null result counts as failure, while true and false are both passed on as the
                // response result.
                val isSuccess = response.b.get() as Boolean?
                return isSuccess?.toRight() ?: Failure.FeatureFailure.Document.Head.UpdateClient.toLeft()
            }
        }
    }

    /**
     * Update current document with new client.
     * Returns updated document.
     *
     * @param params [Params] - New client entity.
     * @return [Doc] object.
     */
    private fun updateCurrentDoc(params: Params): Doc {
        val client = getClientFromClientEntity(params.client)
        val doc = params.doc
        // Assigning a client resets the document status to USUAL, whatever it was before.
        doc.status = DocState.DocStatus.USUAL
        doc.client = client
        return doc
    }

    /**
     * Creates a server client object from the local client entity object.
     *
     * @param clientEntity [ClientEntity] - Client local object.
     * @return [Client] - Server client object.
     */
    private fun getClientFromClientEntity(clientEntity: ClientEntity): Client {
        // Only id, name and barcode are copied, and other Client fields stay as the no-argument
        // constructor sets them.
        val client = Client()
        client.id = clientEntity.id
        client.name = clientEntity.name
        client.barcode = clientEntity.barcode
        return client
    }
}
