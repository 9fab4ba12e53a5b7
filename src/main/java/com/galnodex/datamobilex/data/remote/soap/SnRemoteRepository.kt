/*
 * Declares a suspend lookup that returns a list of strings for an article, document and cell, or a
 * Failure.
 */
package com.galnodex.datamobilex.data.remote.soap

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

interface SnRemoteRepository {
    suspend fun gtSnList(
        artId: String, docOutId: String, cell: String
    ): Either<Failure, List<String>>
}
