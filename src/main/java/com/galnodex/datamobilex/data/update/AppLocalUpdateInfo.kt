/*
 * Describes an update file already on the device; EMPTY_UPDATE stands for no local update.
 */
package com.galnodex.datamobilex.data.update

import java.io.File

data class AppLocalUpdateInfo(
    override val available: Boolean,
    val updateFile: File?,
    override val versionName: String,
    val versionCode: Int,
) : UpdateInfo {

    companion object {
        /**
         * Unavailable, with no file, an empty name and versionCode -1.
         */
        val EMPTY_UPDATE = AppLocalUpdateInfo(
            available = false,
            updateFile = null,
            versionName = "",
            versionCode = -1,
        )
    }
}
