/*
 * Declares the shared base type for mappers that turn an entity into ContentValues.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.domain.entities.mappers.Mapper

abstract class BaseEntityToContentValuesMapper<T> : Mapper<T, ContentValues>
