package com.galnodex.datamobilex.domain.interactors.user

import android.util.JsonReader
import android.util.MalformedJsonException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import com.galnodex.datamobilex.data.db.UserRolesRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.entities.UserRoleEntity
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.InputStreamReader

/**
 * Сохраняет пользователей, полученных из удалённого источника.
 *
 * При [Params.isNew] = true предварительно очищает таблицы пользователей и ролей.
 * Иначе удаляет предустановленного admin перед вставкой новых данных.
 * После обработки каждой записи гарантирует наличие дефолтного administrator при необходимости.
 *
 * @property usersRepository Репозиторий для работы с пользователями.
 * @property userRolesRepository Репозиторий для связи пользователей и ролей.
 */
class SaveUsersFromRemoteUseCase(
    private val usersRepository: UsersRepository,
    private val userRolesRepository: UserRolesRepository
) : UseCase<Int, SaveUsersFromRemoteUseCase.Params>() {

    /**
     * With isNew, role links are cleared before users. Otherwise only the preset admin is removed,
     * so stored users that are missing from the response stay.
     */
    override suspend fun run(params: Params): Either<Failure, Int> {
        if (params.isNew) {
            userRolesRepository.removeAll()
            usersRepository.removeAll()
        } else {
            usersRepository.removeDefaultAdmin()
        }

        var counter = 0
        var mappedList: List<UserEntity>? = null
        // The use block ends in an assignment, so it yields Unit. The elvis below therefore throws
        // only when inputStream is null.
        params.response.inputStream?.use { inputStream ->
            InputStreamReader(inputStream).use { inputStreamReader ->
                JsonReader(inputStreamReader).use { reader ->
                    try {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            val itemMapper = params.response.mapper
                            val stepResult = RemoteToEntityStepResult(false)

                            // When the mapper returns null, the element is skipped: it is not
                            // saved and not counted.
                            itemMapper.itemMapper.map(reader)?.let { userEntity ->
                                userEntity.id = checkUserId(userEntity.id)
                                val resultOperation = if (params.isNew) {
                                    usersRepository.insert(userEntity)
                                } else {
                                    usersRepository.updateOrInsert(userEntity)
                                }
                                // A ConstraintError is reported as an empty or non-unique user id.
                                // Any failure ends the run at this record.
                                when (resultOperation) {
                                    is Either.Left -> return when (resultOperation.a) {
                                        is Failure.MainFailure.LocalDb.ConstraintError -> Failure.MainFailure.Dictionary.Users.HasEmptyOrNotUniqueId()
                                        else -> resultOperation.a
                                    }.toLeft()
                                    else -> {}
                                }
                                // Role links are written only after the user row was saved.
                                saveUserRoles(userEntity, params.isNew)
                                counter++
                                if (counter % 2 == 0) params.listener?.onBookProgressChanged(
                                    LoadDataListener.Book.Users,
                                    counter
                                )
                            }
                            if (stepResult.isNeedBreak) break
                        }
                        reader.endArray()
                        // Проверяем, что в списке админов есть хотя бы один администратор.
                        if (usersRepository.getAdminCount() == 0 && !usersRepository.isExistDefaultAdmin()) {
                            usersRepository.addDefaultAdmin()
                        }
                    } catch (e: MalformedJsonException) {
                        // Malformed JSON is thrown as an Exception rather than returned as a Left.
                        throw Exception("Некорректный формат ответа сервера")
                    }
                    // mappedList is set only when the whole array was read.
                    mappedList = emptyList()
                }
            }
        } ?: throw Exception("InputStream is null")

        mappedList ?: throw Exception("RemoteMapper is null")
        return counter.toRight()
    }

    private fun saveUserRoles(user: UserEntity, isNew: Boolean) {
        // A user without an id gets no role links, and roles without an id are skipped.
        user.id?.let { userId ->
            user.roles.mapNotNull { role -> role.id }.forEach { roleId ->
                UserRoleEntity(userId, roleId).apply {
                    if (isNew) userRolesRepository.insert(this)
                    else userRolesRepository.updateOrInsert(this)
                }
            }
        }
    }

    /**
     * Возвращает null для отсутствующего, пустого или состоящего из пробелов id, иначе сам id.
     */
    private fun checkUserId(id: String?): String? {
        val value = id ?: ""
        return value.ifBlank { null }
    }

    /**
     * Параметры сохранения пользователей.
     *
     * @property response Список пользователей с мапперами и потоком данных.
     * @property isNew При `true` все пользователи вставляются с нуля (после полной очистки).
     * @property listener Слушатель прогресса загрузки; вызывается каждые 2 записи.
     */
    data class Params(
        val response: ListRemoteResponse<UserEntity>,
        val isNew: Boolean,
        val listener: LoadDataListener?,
    )
}
