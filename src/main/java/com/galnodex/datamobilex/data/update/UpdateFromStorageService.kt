/*
 * Works with APK files already saved in a local update directory. It picks the newest one built
 * for this app, lists the files, starts the system installer for a chosen file, or deletes the
 * directory. The AppLocalUpdateInfo that localUpdateInfo returns is what installLocalUpdate
 * expects.
 */
package com.galnodex.datamobilex.data.update

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class UpdateFromStorageService(
    private val context: Context,
    localUpdateDirectory: File
) : LocalUpdateService(localUpdateDirectory) {

    val CLASS_NAME: String = javaClass.name

    /**
     * Reads each .apk's package info and keeps the one with the highest versionCode that is above
     * the installed one and has the same package name: installed 10 with files at 12 and 15 gives
     * 15. An archive that can't be parsed counts as -1 and is never chosen; on equal codes the
     * first file listed stays, and listFiles gives no fixed order.
     */
    override fun localUpdateInfo(): AppLocalUpdateInfo {
        if (!localUpdateDirectory.exists()) {
            return AppLocalUpdateInfo.EMPTY_UPDATE
        }
        // Получение текущей версии программы.
        val currentAndroidApplicationInfo: PackageInfo =
            context.packageManager.getPackageInfo(context.applicationContext.packageName, 0)
        val updateFiles: List<File>? = localUpdateDirectory.listFiles()
            ?.filter { it.name.endsWith(".apk") }
        var updateFileInfo: AppLocalUpdateInfo? = null
        updateFiles?.forEach { file ->
            val newVersionAndroidApplicationInfo =
                context.packageManager.getPackageArchiveInfo(file.absolutePath, 1)
            if ((newVersionAndroidApplicationInfo?.versionCode ?: -1) >
                currentAndroidApplicationInfo.versionCode
                && (newVersionAndroidApplicationInfo?.packageName ?: "") ==
                currentAndroidApplicationInfo.packageName
                && (newVersionAndroidApplicationInfo?.versionCode ?: -1) >
                (updateFileInfo?.versionCode ?: -1)
            ) {
                // Найдена более новая версия этого же приложения
                updateFileInfo = AppLocalUpdateInfo(
                    available = true,
                    updateFile = file,
                    versionName = newVersionAndroidApplicationInfo?.versionName ?: "",
                    versionCode = newVersionAndroidApplicationInfo?.versionCode ?: -1
                )
            }
        }
        return updateFileInfo ?: AppLocalUpdateInfo.EMPTY_UPDATE
    }

    /**
     * Returns names only; a missing or unreadable directory yields an empty list.
     */
    override fun localUpdateFiles(): List<String> =
        localUpdateDirectory.list()?.filter { it.endsWith(".apk") } ?: listOf()

    override fun installLocalUpdate(updateFileInfo: AppLocalUpdateInfo) {
        // Если обновление было найдено
        if (updateFileInfo.available && updateFileInfo.updateFile?.exists() == true) {
            val installationFile = updateFileInfo.updateFile ?: return
            if (!installationFile.name.endsWith(".apk")) {
                Log.e(CLASS_NAME, "Trying to update from non-apk file")
                throw IOException("Trying to update from non-apk file")
            }
            val data: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installationFile.toUri(context)
            } else {
                Uri.fromFile(installationFile)
            }
            val intent = Intent(Intent.ACTION_VIEW, data)
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
            intent.setDataAndType(data, "application/vnd.android.package-archive")
            // NEW_TASK is needed to start an activity from a non-activity Context, and the read
            // grant lets the installer open the content URI.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)
        } else {
            Log.e(CLASS_NAME, "Update file doesn't exists")
            throw FileNotFoundException(updateFileInfo.updateFile?.path)
        }
    }

    private fun File.toUri(context: Context): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, "com.galnodex.datamobilex.fileprovider", this)
        } else Uri.fromFile(this)
    }

    /**
     * Removes the directory itself, so localUpdateInfo returns EMPTY_UPDATE until the directory is
     * created again.
     */
    override fun clearLocalUpdates() {
        localUpdateDirectory.deleteRecursively()
    }
}
