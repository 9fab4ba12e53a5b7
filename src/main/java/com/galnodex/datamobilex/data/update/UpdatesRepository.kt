/*
 * Contract for checking, downloading, installing and clearing app updates. Each call reports
 * errors as a Failure inside Either instead of throwing. Remote calls and closeService suspend,
 * and localUpdateFiles returns a plain list.
 */
package com.galnodex.datamobilex.data.update

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

interface UpdatesRepository {
    suspend fun onlineUpdatesInfo(): Either<Failure, AppRemoteUpdateInfo>
    suspend fun downloadOnlineUpdate(): Either<Failure, UseCase.None>

    fun localUpdateFiles(): List<String>
    fun localUpdatesInfo(): Either<Failure, AppLocalUpdateInfo>
    fun installLocalUpdate(updateInfo: AppLocalUpdateInfo): Either<Failure, UseCase.None>
    fun clearLocalUpdatesFolder(): Either<Failure, UseCase.None>

    suspend fun closeService(): Either<Failure, UseCase.None>
}
