/*
 * Saves a new order of dashboard blocks. Each entry becomes a block and position pair, and the
 * whole list goes to the repository in one call with one shared timestamp.
 */
package com.galnodex.datamobilex.domain.interactors.dashboard

import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.dashboard.DashboardBlockRepository

/** Обновить позиции блоков на главном экране. */
class ChangeDashboardBlockPositionsUseCase(
    private val dashboardBlockRepository: DashboardBlockRepository
) : UseCase<Boolean, ChangeDashboardBlockPositionsUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        // Data lists position before blockId, but each pair is built as blockId to position, so
        // Data(position = 0, blockId = 7) becomes 7 to 0.
        return dashboardBlockRepository.updateBlockPositions(
            data = params.list.map { it.blockId to it.position },
            updatedAt = timestampInSeconds()
        )
    }

    data class Data(
        val position: Int,
        val blockId: Long
    )

    data class Params(val list: List<Data>)

}
