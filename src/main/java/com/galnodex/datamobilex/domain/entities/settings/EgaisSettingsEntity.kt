/*
 * Holds plain-string credentials and an anticaptcha option for EGAIS access.
 */
package com.galnodex.datamobilex.domain.entities.settings

class EgaisSettingsEntity {
    // ЕГАИС
    var useAnticaptcha: Boolean = false
    var inn: String = ""
    var password: String = ""
    var anticaptcha: String = ""
}
