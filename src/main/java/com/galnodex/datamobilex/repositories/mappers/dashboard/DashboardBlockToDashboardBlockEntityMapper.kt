/*
 * Converts a DashboardBlock back into its storage entity, the reverse of the entity-to-block
 * mapper, keeping the category only as its code.
 */
package com.galnodex.datamobilex.repositories.mappers.dashboard

import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.domain.entities.dashboard.DashboardBlockEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class DashboardBlockToDashboardBlockEntityMapper :
    Mapper<DashboardBlock, DashboardBlockEntity> {
    override fun map(from: DashboardBlock): DashboardBlockEntity {
        return DashboardBlockEntity(
            id = from.id,
            positionIndex = from.positionIndex,
            categoryCode = from.category.code,
            isActive = from.isActive,
        ).apply {
            // The timestamps are assigned after construction because the constructor call here
            // does not take them. Without this block, the entity would not carry the block's
            // times.
            createdAt = from.createdAt
            updatedAt = from.updatedAt
        }
    }
}
