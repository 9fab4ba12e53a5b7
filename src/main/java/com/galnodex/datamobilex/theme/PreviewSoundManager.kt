/*
 * Implements SoundManager with empty bodies, so play requests by type or file name and refreshes
 * of the active sounds do nothing.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.ui.base.view.SoundManager

class PreviewSoundManager : SoundManager {
    override fun playSoundIfAllow(soundType: SoundType) {

    }

    override fun playSoundIfAllow(fileName: String) {

    }

    override fun updateActiveSounds() {

    }
}
