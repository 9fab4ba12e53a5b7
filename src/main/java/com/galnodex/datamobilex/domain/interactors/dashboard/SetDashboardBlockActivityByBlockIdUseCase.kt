/*
 * Turns a dashboard block on or off by its id. run passes the caller's flag, the block id and the
 * current time in seconds to the repository, and returns the repository's Either unchanged.
 */
package com.galnodex.datamobilex.domain.interactors.dashboard

import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockRepository

class SetDashboardBlockActivityByBlockIdUseCase(
    private val dashboardBlockRepository: DashboardBlockRepository
) : UseCase<Boolean, SetDashboardBlockActivityByBlockIdUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return dashboardBlockRepository.setActiveByBlockId(
            blockId = params.blockId,
            isActive = params.isVisible,
            updatedAt = timestampInSeconds()
        )
    }

    /**
     * isVisible is stored as the block's active flag, and blockId picks the block to change.
     */
    data class Params(val isVisible: Boolean, val blockId: Long)
}
