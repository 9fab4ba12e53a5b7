/*
 * Declares the storage contract for users. Writes, reads and counts return an Either with a
 * Failure on the Left, while some default-admin helpers return plain values or nothing.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.UserEntity

interface UsersRepository {
    fun update(userEntity: UserEntity): Either<Failure, Int>
    fun insert(userEntity: UserEntity): Either<Failure, Long>
    @Throws(DMException::class)
    fun insertList(list: List<UserEntity>): Either<Failure, Boolean>
    /**
     * Unlike the other writes, this reports no count or id, only success or a Failure.
     */
    fun updateOrInsert(userEntity: UserEntity): Either<Failure, Unit>
    fun removeUser(userEntity: UserEntity): Either<Failure, Unit>
    fun removeAll(): Either<Failure, Int>
    fun getUsers(): Either<Failure, List<UserEntity>>
    fun getUserByUsername(username: String): Either<Failure, UserEntity>
    fun getTotalCount():Either<Failure, Int>

    /**
     * Methods for operating the default admin
     */
    fun isExistDefaultAdmin(): Boolean
    fun getDefaultAdmin(): UserEntity?
    fun removeDefaultAdmin()

    fun getAdminCount(): Int
    fun addDefaultAdmin(): Either<Failure, Boolean>
    fun addDefault():  Either<Failure, Boolean>

    /**
     * These constants are kept on the interface so callers and implementations use the same login
     * and id values.
     */
    companion object {
        val DEFAULT_ADMIN_LOGIN = "default_admin"
        val DEFAULT_ADMIN_ID = "1"
    }
}
