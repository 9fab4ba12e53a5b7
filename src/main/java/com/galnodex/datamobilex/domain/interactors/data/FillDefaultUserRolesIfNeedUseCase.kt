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
        // The three roles differ only in two flags. Only default_2 is admin, and only default_1
        // may do unloading operations. Every other permission is granted to all three.
        return listOf(
            RoleEntity(
                name = "default_1",
                description = "default 1",
                isAdmin = false,
                launchTsd = true,
                unloadingOps = true,
                acceptOps = true,
                issueOps = true,
                transferOps = true,
                binPlacementOps = true,
                binAccountingOps = true,
                inventoryOps = true,
                checkBalancesOps = true,
                cellsEditing = true,
                countingCheck = true,
                cellBalances = true,
                artBalances = true
            ),
            RoleEntity(
                name = "default_2",
                description = "default 2",
                isAdmin = true,
                launchTsd = true,
                unloadingOps = false,
                acceptOps = true,
                issueOps = true,
                transferOps = true,
                binPlacementOps = true,
                binAccountingOps = true,
                inventoryOps = true,
                checkBalancesOps = true,
                cellsEditing = true,
                countingCheck = true,
                cellBalances = true,
                artBalances = true
            ),
            RoleEntity(
                name = "default_3",
                description = "default 3",
                isAdmin = false,
                launchTsd = true,
                unloadingOps = false,
                acceptOps = true,
                issueOps = true,
                transferOps = true,
                binPlacementOps = true,
                binAccountingOps = true,
                inventoryOps = true,
                checkBalancesOps = true,
                cellsEditing = true,
                countingCheck = true,
                cellBalances = true,
                artBalances = true
            )
        )
    }

    object Params
}
