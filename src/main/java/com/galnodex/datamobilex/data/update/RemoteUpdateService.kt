/*
 * Declares what a remote update source must offer: blocking calls for update files on the device,
 * and suspend calls that fetch update info, download an update and close the FTP connection.
 * RemoteFTPRepositoryImpl casts its service to this type.
 */
package com.galnodex.datamobilex.data.update

import android.content.pm.PackageManager
import java.io.IOException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException

abstract class RemoteUpdateService :
    UpdateService() {
    @Throws(PackageManager.NameNotFoundException::class)
    abstract fun localUpdateInfo(): AppLocalUpdateInfo
    abstract fun localUpdateFiles(): List<String>
    abstract fun clearLocalUpdates()
    abstract fun installLocalUpdate(updateFileInfo: AppLocalUpdateInfo)

    @Throws(
        PackageManager.NameNotFoundException::class,
        NotFilledFtpData::class,
        IOException::class,
        KeyManagementException::class,
        NoSuchAlgorithmException::class
    )
    abstract suspend fun downloadUpdate()

    @Throws(
        PackageManager.NameNotFoundException::class,
        NotFilledFtpData::class,
        IOException::class,
        KeyManagementException::class,
        NoSuchAlgorithmException::class
    )
    abstract suspend fun remoteUpdateInfo(): AppRemoteUpdateInfo
    abstract suspend fun disconnectFTP()
    abstract fun downloading(): Boolean
}
