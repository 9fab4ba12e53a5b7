/*
 * Reports OTHER as the install source on every call, whatever the real source of the installation
 * is.
 */
package com.galnodex.datamobilex.theme

import com.galnodex.datamobilex.common.enums.AppInstallSource
import com.galnodex.datamobilex.common.helpers.AppInstallSourceDetector

/** Источник установки для предпросмотра: всегда «другой». */
class PreviewInstallSourceDetector : AppInstallSourceDetector {
    override fun getSource(): AppInstallSource = AppInstallSource.OTHER
}
