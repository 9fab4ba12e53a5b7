package com.galnodex.datamobilex.domain.interactors.data

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.ifEitherOrTrue
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.data.db.RolesRepository
import com.galnodex.datamobilex.domain.entities.RoleEntity

class FillDefaultUserRolesIfNeedUseCase(
    private val rolesRepository: RolesRepository
) : UseCase<None, FillDefaultUserRolesIfNeedUseCase.Params>() {

    suspend fun run(): Either<Failure, None> = run(Params)

    /**
     * Repeat calls add nothing once any role exists, so this can run on every start without
     * duplicating the defaults.
     */
    override suspend fun run(params: Params): Either<Failure, None> {
        // A failure while counting roles ends the call before anything is inserted.
        val totalCount = when (val count = rolesRepository.getTotalCount()) {
            is Either.Left -> return Either.Left(count.a)
            is Either.Right -> count.b.toInt()
        }
        // Default roles are inserted only when no roles exist yet
        val inserted = ifEitherOrTrue(totalCount == 0) {
            rolesRepository.insertList(getDefaultRoles())
        }
        // Returns None on success. A failed insert is passed through as Left.
        return when (inserted) {
            is Either.Left -> Either.Left(inserted.a)
            is Either.Right -> Either.Right(None)
        }
    }

    private fun getDefaultRoles(): List<RoleEntity> {
        // Only default_2 is admin and may do everything, settings included. default_1 and
        // default_3 may do every warehouse operation (documents, balances, printing, fast access)
        // but not change settings, templates, the licence, articles or barcodes. RoleEntity has
        // no right for unloading operations, so default_1 and default_3 get the same rights.
        return listOf(
            operatorRole(name = "default_1"),
            RoleEntity(
                name = "default_2",
                isAllowSettings = true,
                isAllowTemplateSettings = true,
                isAllowCreateArts = true,
                isAllowEditArts = true,
                isAllowCreateBarcodes = true,
                isAllowEditBarcodes = true,
                isAllowViewPrice = true,
                isAllowDocs = true,
                isAllowCreateDocs = true,
                isAllowDeleteDocs = true,
                isAllowFastAccess = true,
                isAllowPrint = true,
                isAllowLicenseSettings = true,
                isAllowViewRest = true
            ),
            operatorRole(name = "default_3")
        )
    }

    private fun operatorRole(name: String) = RoleEntity(
        name = name,
        isAllowViewPrice = true,
        isAllowDocs = true,
        isAllowCreateDocs = true,
        isAllowDeleteDocs = true,
        isAllowFastAccess = true,
        isAllowPrint = true,
        isAllowViewRest = true
    )

    object Params
}
