/*
 * Holds the timestamp, type and flags for unloading system data.
 */
package com.galnodex.datamobilex.domain.entities

import com.galnodex.datamobilex.common.enums.SystemDataUnloadType

/**
 * The nullable fields default to null, and both flags default to false.
 */
data class SystemSettingsEntity(
    var systemDataUnloadedAt: Long? = null,
    var systemDataWasUnloadByType: SystemDataUnloadType? = null,
    var needUnloadSystemData: Boolean = false,
    var isSystemDataUnloaded: Boolean = false
)
