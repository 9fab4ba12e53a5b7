/*
 * Holds session user data and counters; by default the user is admin and may edit arts.
 */
package com.galnodex.datamobilex.domain.entities.settings

class SessionSettingsEntity {
    var userName: String = "Администратор"
    var lastSignedUserLogin: String? = null
    var userIsAdmin: Boolean = true
    var userCanEditArts: Boolean = true
    var scanCounter: Long = 0
    var armVersion: String? = null
    var moduleNumber: Int = 0
}
