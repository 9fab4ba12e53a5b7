/*
 * Common shape of update info: whether an update exists and its version name.
 */
package com.galnodex.datamobilex.data.update

interface UpdateInfo {
    val available: Boolean
    val versionName: String
}
