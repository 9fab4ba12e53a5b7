/*
 * Base class for mappers whose entities extend BaseEntity, sharing one helper that copies the
 * row's timestamp columns onto the entity.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.data.db.extensions.getLongOrNullValue
import com.galnodex.datamobilex.domain.entities.BaseEntity

abstract class CursorToBaseEntityMapper<T : BaseEntity> : ICursorToDataMapper<T> {

    /**
     * Reads created_at and updated_at fields from cursor
     */
    protected fun readTimeStampFields(cursor: Cursor, entity: T) {
        // Both timestamps go through the nullable long reader, and subclasses call this after
        // their own column reads.
        entity.createdAt = cursor.getLongOrNullValue("created_at")
        entity.updatedAt = cursor.getLongOrNullValue("updated_at")
    }
}
