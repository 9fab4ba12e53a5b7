/*
 * Refreshes the locally stored form content for one parent step by pulling it from the server.
 * This happens only when the document's template enables server updates for additional forms and
 * the current exchange profile is online. If the caller passes an empty list of stored values, it
 * fetches content by device id, user name and step id, clears the step's local values and saves
 * the fetched content. A failure from the fetch or from the save is returned as Left. In every
 * other case it returns None without calling the server or the repository.
 */
package com.galnodex.datamobilex.domain.interactors.doc.additionalforms

import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.manager.ExchangeProfileManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.FormContentRepository
import com.galnodex.datamobilex.domain.entities.FormContentEntity

class UpdateStepValuesUseCase(
    private val profileManager: ExchangeProfileManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val formContentRepository: FormContentRepository,
) : UseCase<None, UpdateStepValuesUseCase.Params>() {

    data class Params(
        val parentStepId: String,
        val doc: Doc,
        val allStepValuesByStep: List<FormContentEntity>,
    )

    override suspend fun run(params: Params): Either<Failure, None> {
        val profile = profileManager.getCurrentProfile()
        /**
         * A null profile fails the ONLINE comparison, so a missing profile skips the server call
         * the same way an offline one does.
         */
        if (params.doc.template.additionalFormsSettings.isUpdateFormsFromServer &&
            profile?.profileType == ExchangeProfileType.ONLINE) {
            // Only an empty list triggers the download; when values already exist for the step,
            // they are kept as they are.
            if (params.allStepValuesByStep.isEmpty()) {
                val result = remoteExchangeProvider.service.getFormContent(
                    settingsManager.app().deviceId,
                    settingsManager.session().userName,
                    params.parentStepId,
                )
                return when (result) {
                    is Either.Left -> Either.Left(result.a)
                    is Either.Right -> {
                        // This runs only after a successful fetch, so a fetch failure returns
                        // before the repository is touched.
                        formContentRepository.removeStepValue(params.parentStepId)
                        // Only the save's outcome is reported; the fetched content is not handed
                        // back to the caller.
                        when (val saved = formContentRepository.saveFromRemote(
                            result.b,
                            false,
                        )) {
                            is Either.Left -> Either.Left(saved.a)
                            is Either.Right -> None.toRight()
                        }
                    }
                }
            } else {
                return None.toRight()
            }
        }
        return None.toRight()
    }
}
