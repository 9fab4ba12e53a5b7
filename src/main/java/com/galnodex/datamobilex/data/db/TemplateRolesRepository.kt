/*
 * Declares write operations on template role records: bulk and single insert, update,
 * update-or-insert and remove-all. Each reports its outcome as an Either of Failure and a result
 * value, and insertList may also throw DMException.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.TemplateRoleEntity

interface TemplateRolesRepository {

    @Throws(DMException::class)
    fun insertList(entities: List<TemplateRoleEntity>): Either<Failure, Boolean>

    fun insert(entity: TemplateRoleEntity): Either<Failure, Long>

    fun updateOrInsert(entity: TemplateRoleEntity): Either<Failure, Int>

    fun update(entity: TemplateRoleEntity): Either<Failure, Int>

    fun removeAll(): Either<Failure, Int>
}
