/*
 * Validates a fast-access entity, then inserts or updates it, and turns every outcome into a
 * ResultWork value. exec checks first for an empty name and then for an empty function, returning
 * at the first problem while still on the caller's context. Only after both checks does it switch
 * to Dispatchers.IO. An id of 0L selects insertion and any other id selects an update. Repository
 * exceptions are caught in each path and returned as failure variants.
 */
package com.galnodex.datamobilex.domain.interactors

import android.database.sqlite.SQLiteConstraintException
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.data.db.FastAccessRepository
import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Создание или сохрание слова или HTML-кода или ссылки.
 */
class CreateOrUpdateFastAccessInteractor(
    private val fastAccessEntity: FastAccessEntity,
    private val fastAccessLocalRepo: FastAccessRepository
) : NewBaseInteractor() {

    suspend fun exec(): ResultWork {
        if (fastAccessEntity.name.isEmpty()) return ResultWork.FailEmptyName
        if (fastAccessEntity.function.isEmpty()) return ResultWork.FailEmptyFunction
        return withContext(Dispatchers.IO) {
            if (fastAccessEntity.id == 0L) addFastAccess() else updateFastAccess()
        }
    }

    private fun addFastAccess(): ResultWork {
        try {
            // A result of zero or less from add is reported as a duplicate, the same way as a
            // constraint violation.
            return if (fastAccessLocalRepo.add(fastAccessEntity) > 0) {
                ResultWork.SuccessCreated
            } else {
                ResultWork.FailCreatedDuplicate
            }
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            return ResultWork.FailCreatedDuplicate
        } catch (e: Exception) {
            e.printStackTrace()
            return ResultWork.ExceptionCreate(e)
        }
    }

    private fun updateFastAccess(): ResultWork {
        try {
            // A save that affects zero rows is turned into a thrown DMException, so it is never
            // reported as SuccessUpdated.
            if (fastAccessLocalRepo.save(fastAccessEntity) <= 0) {
                throw DMException("Неизвестная функция")
            }
            return ResultWork.SuccessUpdated
        } catch (e: Exception) {
            e.printStackTrace()
            return ResultWork.ExceptionUpdate(e)
        }
    }

    sealed class ResultWork {
        object FailEmptyName : ResultWork()
        object FailEmptyFunction : ResultWork()

        object FailCreatedDuplicate : ResultWork()
        object SuccessCreated : ResultWork()
        object SuccessUpdated : ResultWork()

        data class ExceptionCreate(val throwable: Throwable) : ResultWork()
        data class ExceptionUpdate(val throwable: Throwable) : ResultWork()
    }
}
