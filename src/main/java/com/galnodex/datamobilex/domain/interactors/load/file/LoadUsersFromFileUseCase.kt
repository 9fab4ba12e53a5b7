/*
 * Imports users from an exchange file into the local database, then makes sure an administrator
 * account exists and assigns default roles. run gets a reader for the file and passes it to
 * loadFromFile, then calls checkAdminUser and then the default-roles use case, returning the first
 * Left it meets. loadFromFile reads two header lines and may wipe roles and users first. It then
 * applies each later line as an insert, a delete or an upsert, and reports bad rows through the
 * listener instead of stopping.
 */
package com.galnodex.datamobilex.domain.interactors.load.file

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeFileType
import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.ifEitherOrTrue
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.UserRolesRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.mapper.FileUserItemToUserMapper
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.interactors.role.SetDefaultUserRolesUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import kotlinx.coroutines.yield
import java.io.BufferedReader

class LoadUsersFromFileUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val usersRepository: UsersRepository,
    private val userRolesRepository: UserRolesRepository,
    private val setDefaultUserRolesUseCase: SetDefaultUserRolesUseCase,
) :
    UseCase<LoadUsersFromFileUseCase.Result, LoadUsersFromFileUseCase.Params>() {

    data class Params(
        val fileName: String,
        val encoding: Encoding,
        val listener: LoadDataListener?,
    )

    data class Result(
        val isSuccess: Boolean,
        val qtyLoaded: Int,
    )

    override suspend fun run(params: Params): Either<Failure, Result> {
        // Извлечь из загруженного файла.
        val reader = when (val content = localStorageRepository.getContentExchangeFile(
            params.fileName,
            params.encoding
        )) {
            is Either.Left -> return Either.Left(content.a)
            is Either.Right -> content.b
        }

        /**
         * use closes the reader on every exit from this block, including the early Left returns.
         */
        reader.use {
            val users = when (val loaded = loadFromFile(reader, params.listener)) {
                is Either.Left -> return Either.Left(loaded.a)
                is Either.Right -> loaded.b
            }

            // The admin check runs only after all rows are applied, so a clear-and-load file that
            // held no admin still ends with one.
            when (val adminChecked = checkAdminUser()) {
                is Either.Left -> return Either.Left(adminChecked.a)
                is Either.Right -> adminChecked.b
            }
            // Receives every user whose repository call returned Right, including users that were
            // deleted.
            when (val rolesSet = setDefaultUserRolesUseCase.run(SetDefaultUserRolesUseCase.Params(users))) {
                is Either.Left -> return Either.Left(rolesSet.a)
                is Either.Right -> rolesSet.b
            }

            // qtyLoaded counts successful rows only: with 10 data lines where 2 fail, it is 8.
            return Either.Right(Result(true, users.size))
        }
    }


    private suspend fun loadFromFile(
        reader: BufferedReader,
        listener: LoadDataListener?
    ): Either<Failure, List<UserEntity>> {
        // The first line is read and ignored; the second carries the file mode.
        reader.readLine() // first line
        // This read is outside the per-row try, so a file with fewer than two lines throws out of
        // run rather than returning a Left.
        val fileMode = ExchangeFileType.fromCode(reader.readLine()!!)
        val isClearAndLoad = fileMode == ExchangeFileType.LOAD_WITH_CLEAR

        if (isClearAndLoad) { // Полное перезаполнение данных таблицы.
            // Both tables are wiped before any row is read, so a file whose rows all fail still
            // leaves them empty.
            userRolesRepository.removeAll()
            usersRepository.removeAll()
        }

        var index = 0
        val insertedIds = mutableListOf<UserEntity>()
        var line = reader.readLine()
        while (line != null) {
            // Gives the coroutine a chance to be cancelled or to let others run between rows.
            yield()
            try {
                val mapped = FileUserItemToUserMapper().map(line)
                val user = mapped.user

                val loadedItemEither = if (isClearAndLoad) { // Добавить новое.
                    usersRepository.insert(user)
                } else { // Дополнение текущих данных или удаление.
                    if (mapped.operation == ExchangeItemType.DELETE) {
                        usersRepository.removeUser(user)
                    } else
                        usersRepository.updateOrInsert(user)
                }

                if (loadedItemEither is Either.Left) {
                    // A constraint error is reported as an empty or non-unique id, while other
                    // failures pass through unchanged.
                    val failure = if (loadedItemEither.a is Failure.MainFailure.LocalDb.ConstraintError) {
                        Failure.MainFailure.Dictionary.Users.HasEmptyOrNotUniqueId()
                    } else loadedItemEither.a

                    // index is the zero-based position among data lines, not counting the two
                    // header lines.
                    listener?.onBookLoadError(LoadDataListener.Book.Users, failure, index)
                }
                if (loadedItemEither is Either.Right) {
                    insertedIds.add(user)
                }

                // Because index only advances when no exception is thrown, the row after a thrown
                // one gets the same index. Progress is sent at 100, 200 and so on.
                index++
                if (index % 100 == 0) listener?.onBookProgressChanged(
                    LoadDataListener.Book.Users, index
                )
            } catch (ex: Exception) {
                // The raw line goes into the failure so the listener can show which row was bad,
                // and the loop continues.
                listener?.onBookLoadError(
                    LoadDataListener.Book.Users,
                    Failure.MainFailure.Dictionary.LoadRow(line),
                    index
                )
                ex.printStackTrace()
            }
            line = reader.readLine()
        }
        return insertedIds.toRight()
    }

    private suspend fun checkAdminUser(): Either<Failure, Boolean> {
        // Проверка наличия аккаунта администратора.
        return ifEitherOrTrue(usersRepository.getAdminCount() == 0) {
            ifEitherOrTrue(!usersRepository.isExistDefaultAdmin()) {
                usersRepository.addDefaultAdmin()
            }
        }
    }
}
