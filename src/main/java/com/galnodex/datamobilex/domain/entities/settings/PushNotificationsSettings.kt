/*
 * Pairs each notification switch with its interval in seconds; every field must be supplied.
 */
package com.galnodex.datamobilex.domain.entities.settings

data class PushNotificationsSettings(
    var isNewDocsEnabled: Boolean,
    var newDocsIntervalSeconds: Int,
    var isNewBooksEnabled: Boolean,
    var newBooksIntervalSeconds: Int,
)
