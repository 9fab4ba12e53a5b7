package com.galnodex.datamobilex.domain.entities

/**
 * Base of the entities stored in the local database: the creation and last update timestamps
 * (seconds), null until the record is written.
 */
abstract class BaseEntity(
    open var createdAt: Long? = null,
    open var updatedAt: Long? = null,
)
