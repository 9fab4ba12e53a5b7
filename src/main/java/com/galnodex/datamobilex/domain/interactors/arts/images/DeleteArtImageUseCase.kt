/*
 * Removes one art photo, from the server and then locally in online accounting, or only locally
 * otherwise. The local file is deleted only after the server confirms. A false or a Left from the
 * server leaves the file in place.
 */
package com.galnodex.datamobilex.domain.interactors.arts.images

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import java.io.File

class DeleteArtImageUseCase(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider
) : UseCase<Boolean, DeleteArtImageUseCase.Params>() {

    data class Params(
        val artId: String,
        val imageName: String,
        val imagePath: String,
        val isCheckOfflineMode: Boolean
    )

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return if (
            settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE &&
            (params.isCheckOfflineMode == false || settingsManager.app().isOfflineMode == false)
        ){
            deleteOnServer(params).flatMap {
                if (it){
                    deleteOnStorage(params)
                }else{
                    Either.Right(it)
                }
            }
        }else deleteOnStorage(params)
    }

    /**
     * A null server answer counts as false, so the local file is kept.
     */
    private suspend fun deleteOnServer(params: Params): Either<Failure, Boolean>{
        return remoteExchangeProvider.service.deleteArtPhoto(
            settingsManager.app().deviceId,
            settingsManager.session().userName,
            params.artId,
            params.imageName
        ).flatMap { toRight(it.get() ?: false) }
    }


    /**
     * File.delete returns false for a missing file instead of failing.
     */
    private fun deleteOnStorage(params: Params): Either<Failure, Boolean>{
        return Either.Right(File(params.imagePath).delete())
    }

}
