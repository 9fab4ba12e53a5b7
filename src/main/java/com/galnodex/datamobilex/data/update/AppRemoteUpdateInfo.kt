/*
 * Describes an update offered online; EMPTY means none is available.
 */
package com.galnodex.datamobilex.data.update

data class AppRemoteUpdateInfo(
    override val available: Boolean,
    override val versionName: String,
) : UpdateInfo {

    companion object {
        val EMPTY = AppRemoteUpdateInfo(available = false, versionName = "")
    }
}
