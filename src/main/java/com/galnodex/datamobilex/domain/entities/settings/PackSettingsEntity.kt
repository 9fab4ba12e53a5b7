/*
 * Mutable prefix and number pair that starts with an empty prefix and 1.
 */
package com.galnodex.datamobilex.domain.entities.settings

class PackSettingsEntity {
    var prefix: String = ""
    var number: Int = 1
}
