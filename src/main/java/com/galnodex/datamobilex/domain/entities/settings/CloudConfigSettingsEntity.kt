/*
 * Mutable cloud configuration flags, all false by default, plus a review id that stays null until
 * set.
 */
package com.galnodex.datamobilex.domain.entities.settings

data class CloudConfigSettingsEntity(
    var reviewId: Int? = null,
    var canSkipReview: Boolean = false,
    var needLoadSettings: Boolean = false,
    var isAppRootDenied: Boolean = false,
    var needAuth: Boolean = false
)
