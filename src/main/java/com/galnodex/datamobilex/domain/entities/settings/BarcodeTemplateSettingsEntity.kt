/*
 * Two mutable barcode template flags, both off by default.
 */
package com.galnodex.datamobilex.domain.entities.settings

class BarcodeTemplateSettingsEntity {

    var snIsPrefix: Boolean = false
    var unloadFullBC: Boolean = false

}
