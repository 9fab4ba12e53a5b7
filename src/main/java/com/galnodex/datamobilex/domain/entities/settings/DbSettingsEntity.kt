/*
 * Mutable auto-export settings, off by default, with no export path until one is set.
 */
package com.galnodex.datamobilex.domain.entities.settings

class DbSettingsEntity {

    var autoExportDbUse = false
    var autoExportDbPath: String? = null

}
