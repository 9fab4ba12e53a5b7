/*
 * Maps an ArtKit to its database entity, dropping the attached Art objects.
 */
package com.galnodex.datamobilex.common.obj

import com.galnodex.datamobilex.domain.entities.ArtKitDbEntity

fun ArtKit.toDbEntity(): ArtKitDbEntity {
    return ArtKitDbEntity(artId, parentArtId, qty)
}
