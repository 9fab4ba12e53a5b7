/*
 * Unloads an offline document to the BPO accounting exchange. It fetches the document's offline
 * data, builds the article unload from it, converts that to XML and sends it using the BPO
 * exchange settings. Each step runs only if the previous one returned Right, and the first Left is
 * passed through unchanged as the result. On success it returns the document's docOutId rather
 * than the unload response.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.bpo.BpoUnloadArtsRepository
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeBpoSettings

class DocUnloadBpoUseCase(
    private val bpoUnloadArtsRepository: BpoUnloadArtsRepository,
    private val settingsManager: SettingsManager
) : UseCase<String, DocUnloadBpoUseCase.Params>() {

    data class Params(
        val docOutId: String,
        val eventListener: BpoUnloadArtsRepository.EventListener
    )

    override suspend fun run(params: Params): Either<Failure, String> {
        /**
         * Registered before any repository call, so the listener receives events from every later
         * step.
         */
        bpoUnloadArtsRepository.setEventListener(params.eventListener)
        val artsData = when (val docData = bpoUnloadArtsRepository.getOfflineDocData(params.docOutId)) {
            is Either.Left -> Either.Left(docData.a)
            is Either.Right -> bpoUnloadArtsRepository.getOfflineArtsUnload(docData.b, params.docOutId)
        }
        val xmlData = when (artsData) {
            is Either.Left -> Either.Left(artsData.a)
            is Either.Right -> bpoUnloadArtsRepository.artsDataToXml(artsData.b)
        }
        val unloadResult = when (xmlData) {
            is Either.Left -> Either.Left(xmlData.a)
            is Either.Right -> {
                // Read only once XML has been produced, so settings are not consulted when an
                // earlier step fails.
                val bpoSettings: ExchangeBpoSettings = settingsManager.exchange().accounting.bpo
                bpoUnloadArtsRepository.unloadData(bpoSettings, xmlData.b)
            }
        }
        /**
         * The content of the unload's Right value is discarded; success is reported by echoing the
         * requested id.
         */
        return when (unloadResult) {
            is Either.Left -> Either.Left(unloadResult.a)
            is Either.Right -> Either.Right(params.docOutId)
        }
    }
}
