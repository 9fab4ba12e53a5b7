/*
 * Links a sound type to its audio file and an on/off flag, enabled by default.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.common.enums.SoundType

class SoundSettingsEntity {
    var type: SoundType = SoundType.SCANNER_OK
    var filename: String = "scanner_ok.mp3"
    var isEnabled: Boolean = true
}
