/*
 * Abstract base that turns an input stream into a mutable list of entities, using an item mapper
 * and a per-item callback.
 */
package com.galnodex.datamobilex.core.remote.mapper

import java.io.InputStream

abstract class RemoteToListEntityMapper<To : Any, M : RemoteToEntityMapper<To>>(
    var itemMapper: M
) {
    abstract fun map(
        inputStream: InputStream,
        onItem: (To) -> RemoteToEntityStepResult
    ): MutableList<To>
}
