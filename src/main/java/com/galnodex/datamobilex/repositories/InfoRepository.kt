/*
 * Contract for reading the server version, with errors returned as Failure inside Either.
 */
package com.galnodex.datamobilex.repositories

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

interface InfoRepository {
    suspend fun getVersion(path: String, login: String, pass: String): Either<Failure, String>
}
