/*
 * Declares storage operations on article kit rows, which are checked and removed by their parent
 * article id; every result or failure comes back as an Either.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ArtKitDbEntity

interface ArtKitsRepository {
    fun insert(artKit: ArtKitDbEntity): Either<Failure, Long>

    fun removeAll(): Either<Failure, Int>

    fun hasArtsByParentArtId(parentArtId: String): Either<Failure, Boolean>

    fun deleteByParentArtId(parentArtId: String): Either<Failure, Int>
}
