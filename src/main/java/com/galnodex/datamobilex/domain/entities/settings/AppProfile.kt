/*
 * Holds one mutable profile: its id, name, creation time, default flag and a nullable
 * initialization flag.
 */
package com.galnodex.datamobilex.domain.entities.settings

data class AppProfile(
    var id: String,
    var name: String,
    var createdAt: Long,
    var isDefault: Boolean,
    var isInitialized: Boolean?
)
