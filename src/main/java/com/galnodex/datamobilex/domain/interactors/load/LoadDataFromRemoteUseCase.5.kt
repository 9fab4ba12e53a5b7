package com.galnodex.datamobilex.domain.interactors.load

import com.galnodex.datamobilex.common.enums.LoadDataType
import com.galnodex.datamobilex.common.obj.IsNewData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.barcode.egaismarks.SaveEgaisMarksFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.role.SaveRolesFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.user.SaveUsersFromRemoteUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener.Book
import kotlinx.coroutines.yield

class LoadDataFromRemoteUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val saveRolesFromRemoteUseCase: SaveRolesFromRemoteUseCase,
    private val saveUsersFromRemoteUseCase: SaveUsersFromRemoteUseCase,
    private val saveEgaisMarksFromRemoteUseCase: SaveEgaisMarksFromRemoteUseCase
) :
    UseCase<LoadDataResult, LoadDataFromRemoteUseCase.Params>() {

    class Params(val listener: LoadDataListener, val loadDataType: List<LoadDataType>)

    /// private

    private suspend fun loadData(data: IsNewData, sn: String, userName: String, listener: LoadDataListener): List<LoadDataType> {

        /**
         * Collects the types whose load went through; ROLES is only ever added right after USERS.
         */
        val doneLoadedList = mutableListOf<LoadDataType>()

        if (data.needLoadUsers) {
            val loadResult = loadUsers(data, sn, userName, listener)
            if (loadResult.loaded) {
                doneLoadedList.add(LoadDataType.USERS)
                if (loadResult.needLoadRoles) {
                    doneLoadedList.add(LoadDataType.ROLES)
                }
            }
        }

        if (data.needLoadEgaisDocuments) {
            // Suspends between books so cancellation and other coroutines get a chance to run.
            yield()
            loadEgaisDocuments(data, sn, userName, listener)
            doneLoadedList.add(LoadDataType.EGAIS_DOCUMENTS)
        }

        return doneLoadedList
    }

    private suspend fun loadEgaisMarks(
        data: IsNewData,
        sn: String,
        userName: String,
        listener: LoadDataListener
    ) {
        // Progress starts at 0 and is set to the saved count only when the save succeeds.
        listener.onBookProgressChanged(Book.EgaisMarks, 0)

        val saveResult: Either<Failure, Int> = when (val response = remoteExchangeProvider.service.getEgaisMarks(sn, userName)) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> saveEgaisMarksFromRemoteUseCase.run(
                SaveEgaisMarksFromRemoteUseCase.Params(
                    response.b,
                    data.needClearEgaisMarks,
                    listener
                )
            )
        }
        if (saveResult is Either.Left) {
            handleLoadError(Book.EgaisMarks, saveResult.a, listener)
        }
        if (saveResult is Either.Right) {
            listener.onBookProgressChanged(Book.EgaisMarks, saveResult.b)
        }
    }

    private suspend fun loadUsers(
        data: IsNewData,
        sn: String,
        userName: String,
        listener: LoadDataListener
    ): LoadUsersResult {
        var loadResult = LoadUsersResult(loaded = false)
        listener.onBookProgressChanged(Book.Users, 0)

        val response = remoteExchangeProvider.service.getUsers(sn, userName)
        if (response is Either.Left) {
            handleLoadError(Book.Users, response.a, listener)
        }
        // A Left was already reported above; any result other than Right ends here with loaded =
        // false, so USERS is not listed.
        if (response !is Either.Right) {
            return loadResult
        }

        val saveResult = saveUsersFromRemoteUseCase.run(
            SaveUsersFromRemoteUseCase.Params(
                response.b,
                data.needClearUsers,
                listener
            )
        )
        if (saveResult is Either.Left) {
            handleLoadError(Book.Users, saveResult.a, listener)
        }
        // A failed save also leaves loaded = false and skips roles.
        if (saveResult !is Either.Right) {
            return loadResult
        }

        val totalCount = saveResult.b
        // Roles count as reloaded when at least one user was saved or the user table was cleared;
        // with 0 users and no clearing, ROLES is left out of the result.
        val needLoadRoles = totalCount != 0 || data.needClearUsers // Если загружен хоть один, то очистка пройдет
        loadResult = LoadUsersResult(loaded = true, needLoadRoles = needLoadRoles)
        yield()
        // Roles are fetched only after users were saved, and they reuse the users' clear flag, so
        // both tables are cleared or kept together.
        loadRoles(data, sn, userName, listener)
        // The users' final count is reported after roles finish.
        listener.onBookProgressChanged(Book.Users, totalCount)
        return loadResult
    }

    private suspend fun loadRoles(data: IsNewData, sn: String, userName: String, listener: LoadDataListener) {
        listener.onBookProgressChanged(Book.Roles, 0)
        val response = remoteExchangeProvider.service.getRoles(sn, userName)
        if (response is Either.Left) {
            handleLoadError(Book.Roles, response.a, listener)
        }
        if (response !is Either.Right) {
            return
        }
        // A failed save goes to the error handler; a success reports the saved count.
        saveRolesFromRemoteUseCase.run(
            SaveRolesFromRemoteUseCase.Params(
                response.b,
                data.needClearUsers,
                listener
            )
        ).fold(
            { failure -> handleLoadError(Book.Roles, failure, listener) },
            { count -> listener.onBookProgressChanged(Book.Roles, count) }
        )
    }
}
