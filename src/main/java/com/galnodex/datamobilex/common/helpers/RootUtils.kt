package com.galnodex.datamobilex.common.helpers

import android.os.Build
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

/**
 * Проверка наличия root-доступа на устройстве.
 */
object RootUtils {

    private val SU_PATHS = arrayOf(
        "/system/app/Superuser.apk",
        "/sbin/su",
        "/system/bin/su",
        "/system/xbin/su",
        "/data/local/xbin/su",
        "/data/local/bin/su",
        "/system/sd/xbin/su",
        "/system/bin/failsafe/su",
        "/data/local/su",
        "/su/bin/su",
    )

    /**
     * True when the build is signed with test keys, a su binary is found in a known location, or
     * "which su" finds one on the PATH.
     */
    fun hasRoot(): Boolean = isTestKeysBuild() || hasSuBinary() || canFindSuOnPath()

    private fun isTestKeysBuild(): Boolean = Build.TAGS?.contains("test-keys") == true

    private fun hasSuBinary(): Boolean = SU_PATHS.any {
        try {
            File(it).exists()
        } catch (e: Exception) {
            false
        }
    }

    private fun canFindSuOnPath(): Boolean {
        var process: Process? = null
        return try {
            process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
            BufferedReader(InputStreamReader(process.inputStream)).use { it.readLine() != null }
        } catch (e: Exception) {
            false
        } finally {
            process?.destroy()
        }
    }
}
