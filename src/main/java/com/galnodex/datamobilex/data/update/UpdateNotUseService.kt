/*
 * A LocalUpdateService that does nothing: it reports no update files and an empty update info.
 * Install and clear calls only log an error.
 */
package com.galnodex.datamobilex.data.update

import android.util.Log
import java.io.File

class UpdateNotUseService(localUpdateDirectory: File) : LocalUpdateService(localUpdateDirectory) {

    val CLASS_NAME = this.javaClass.name

    override fun localUpdateFiles(): List<String> = listOf()

    override fun installLocalUpdate(updateFileInfo: AppLocalUpdateInfo) {
        Log.e(CLASS_NAME, "Trying to update when don't use update setting")
    }

    override fun clearLocalUpdates() {
        Log.e(CLASS_NAME, "Trying to clear folder when don't use update setting")
    }

    override fun localUpdateInfo(): AppLocalUpdateInfo = AppLocalUpdateInfo.EMPTY_UPDATE
}
