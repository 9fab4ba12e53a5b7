/*
 * Asks the package manager which package installed this app and maps that name to an
 * AppInstallSource. It uses the install-source API on Android 11 (API 30) and later, and the
 * deprecated installer call on older versions.
 */
package com.galnodex.datamobilex.common.helpers

import android.content.Context
import android.os.Build
import com.galnodex.datamobilex.common.enums.AppInstallSource

class AppInstallSourceDetectorImpl(private val context: Context) : AppInstallSourceDetector {

    override fun getSource(): AppInstallSource {
        return try {
            val packageManager = context.packageManager
            val packageName = context.packageName

            val sourcePackageName = when {
                // Android 11 (API level 30) or newer
                Build.VERSION.SDK_INT >= 30 -> {
                    packageManager.getInstallSourceInfo(packageName).installingPackageName
                }
                // Older versions
                else -> {
                    @Suppress("DEPRECATION")
                    packageManager.getInstallerPackageName(packageName)
                }
            }

            AppInstallSource.getByPackageName(sourcePackageName)
        } catch (e: Exception) {
            // Any failure during the package manager lookup or the mapping falls back to OTHER
            // instead of propagating.
            e.printStackTrace()
            AppInstallSource.OTHER
        }
    }
}
