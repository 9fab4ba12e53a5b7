/*
 * Gives a default role to each listed user who has a non-empty id and no user-role rows, choosing
 * the role from the isAdmin and isCanEditArts flags. A failed role count is treated as zero, so
 * such a user is also given a default role. The result is always Right, whatever the repository
 * calls report.
 */
package com.galnodex.datamobilex.domain.interactors.role

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.UserRolesRepository
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.entities.UserRoleEntity

class SetDefaultUserRolesUseCase(private val userRolesRepository: UserRolesRepository) :
    UseCase<None, SetDefaultUserRolesUseCase.Params>() {
    data class Params(val users: List<UserEntity>)

    override suspend fun run(params: Params): Either<Failure, None> {
        params.users.forEach { user ->
            val id = user.id
            // Users with a null or empty id are skipped entirely.
            if (!id.isNullOrEmpty()) {
                val count = userRolesRepository.getCountByUser(id).let { result ->
                    when (result) {
                        is Either.Left -> 0
                        is Either.Right -> result.b
                    }
                }

                //Set role if no roles
                if (count == 0) setDefaultRole(id, user.isAdmin, user.isCanEditArts)
            }
        }

        return None.toRight()
    }

    /**
     * Not admin with edit rights gives default_1, admin without edit rights gives default_2,
     * neither flag gives default_3, and a user with both flags gets no row inserted.
     */
    private fun setDefaultRole(userId: String, isAdmin: Boolean, isCanEditArts: Boolean) {
        when {
            !isAdmin && isCanEditArts -> UserRoleEntity(userId, "default_1")
            isAdmin && !isCanEditArts -> UserRoleEntity(userId, "default_2")
            !isAdmin && !isCanEditArts -> UserRoleEntity(userId, "default_3")
            else -> null // admin and canEditArts
        }?.also {
            userRolesRepository.insert(it)
        }
    }
}
