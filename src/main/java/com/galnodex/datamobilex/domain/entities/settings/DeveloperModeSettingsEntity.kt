/*
 * Mutable developer option holding a custom cloud endpoint, null when none is chosen.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.common.enums.CustomCloudEndpoint

data class DeveloperModeSettingsEntity(
    var customCloudEndpoint: CustomCloudEndpoint? = null
)
