/*
 * Declares the storage contract for user roles, where each operation returns an Either of Failure
 * or its result.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.UserRoleEntity

interface UserRolesRepository {
    // Remove
    fun removeAll(): Either<Failure, Int>

    // Insert
    fun insert(userRoleEntity: UserRoleEntity): Either<Failure, Long>

    @Throws(DMException::class)
    fun insertList(list: List<UserRoleEntity>): Either<Failure, Boolean>

    // Update
    fun update(userRoleEntity: UserRoleEntity): Either<Failure, Int>

    fun updateOrInsert(userRoleEntity: UserRoleEntity): Either<Failure, Int>

    // Get
    fun getCountByUser(userId: String): Either<Failure, Int>

}
