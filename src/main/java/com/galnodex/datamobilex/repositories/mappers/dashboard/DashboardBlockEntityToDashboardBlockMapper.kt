/*
 * Converts a stored dashboard block entity into the DashboardBlock domain object, resolving the
 * category from its stored code.
 */
package com.galnodex.datamobilex.repositories.mappers.dashboard

import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.domain.entities.dashboard.DashboardBlockEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class DashboardBlockEntityToDashboardBlockMapper :
    Mapper<DashboardBlockEntity, DashboardBlock> {
    override fun map(from: DashboardBlockEntity): DashboardBlock {
        // Arguments are positional, so their order must match the DashboardBlock constructor. This
        // mapper always passes null for the last one.
        return DashboardBlock(
            from.id,
            from.positionIndex,
            DashboardBlockCategory.fromCode(from.categoryCode),
            from.isActive,
            from.createdAt,
            from.updatedAt,
            null,
        )
    }
}
