/*
 * Declares how the app reports which source installed it.
 */
package com.galnodex.datamobilex.common.helpers

import com.galnodex.datamobilex.common.enums.AppInstallSource

interface AppInstallSourceDetector {
    fun getSource(): AppInstallSource
}
