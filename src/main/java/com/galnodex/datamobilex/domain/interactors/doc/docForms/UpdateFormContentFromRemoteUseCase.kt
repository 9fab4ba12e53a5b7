/*
 * Refreshes stored form contents from the server for one document, but only when the document's
 * template asks for it and accounting exchange is online. It fetches the list, clears the form
 * contents repository and hands the response to the save use case. Each failure along the way is
 * returned as a Left and stops the remaining steps.
 */
package com.galnodex.datamobilex.domain.interactors.doc.docForms

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.FormContentsRepository

class UpdateFormContentFromRemoteUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val formContentRepository: FormContentsRepository,
    private val saveFormContentsFromRemoteUseCase: SaveFormContentsFromRemoteUseCase
) : UseCase<UseCase.None, UpdateFormContentFromRemoteUseCase.Params>() {

    data class Params(val doc: Doc)

    override suspend fun run(params: Params): Either<Failure, UseCase.None> {
        /**
         * Both conditions must hold, otherwise nothing is fetched and success is returned at once.
         */
        if (!(params.doc.template.additionalFormsSettings.isUpdateFormsFromServer && settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE)) {
            return UseCase.None.toRight()
        }

        // Скачиваем и сохраняем содержимое форм заданий
        val formContentResponse = remoteExchangeProvider.service.getFormContent(
            settingsManager.app().deviceId, settingsManager.session().userName
        )
        if (formContentResponse is Either.Right) {
            val listContentResponse = formContentResponse.b
            // Old contents are cleared before saving, so the stored set matches the server list.
            val removeResult = formContentRepository.removeAll()
            // If clearing fails, the save is skipped and the repository error goes back to the
            // caller.
            if (removeResult is Either.Left) return Either.Left(removeResult.a)

            // run is called directly with isNew false and no progress listener.
            val saveResult = saveFormContentsFromRemoteUseCase.run(
                SaveFormContentsFromRemoteUseCase.Params(listContentResponse, false, null)
            )
            if (saveResult is Either.Left) return Either.Left(saveResult.a)
        } else if (formContentResponse is Either.Left) {
            // A fetch failure returns before the clear step, so the stored contents stay as they
            // were.
            return Either.Left(formContentResponse.a)
        }

        return Either.Right(UseCase.None)
    }
}
