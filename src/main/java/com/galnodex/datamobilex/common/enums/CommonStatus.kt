/*
 * Contract for status types: integer code, warning flag and localized description.
 */
package com.galnodex.datamobilex.common.enums

import com.galnodex.datamobilex.core.manager.ResourcesProvider

interface CommonStatus {
    val `val`: Int
    val isWarningStatus: Boolean
    fun getStatusDescription(resourcesProvider: ResourcesProvider): String
}
