/*
 * Resolves storage paths under the app's external files folder, with a subfolder for each profile.
 * The subfolder is chosen by the profile last passed to withProfile. Every path is computed again
 * on each read, so a profile switch takes effect at once.
 */
package com.galnodex.datamobilex.core.functional

import android.content.Context
import android.os.Environment
import com.galnodex.datamobilex.domain.entities.settings.AppProfile

class AppLocalStorageSourceImpl(
    private val context: Context,
    private var appProfile: AppProfile,
) : AppLocalStorageSource {

    override fun withProfile(profile: AppProfile) {
        appProfile = profile
    }

    override val systemDataPath: String get() {
        // The app's own data folder as the system gives it (/data/user/0/<package> on a device).
        return context.applicationInfo.dataDir
    }

    override val rootPath: String get() {
        return context.getExternalFilesDir("")!!.absolutePath
    }

    override val profilePath: String get() {
        return "${rootPath}/${getCurrentProfileDir()}"
    }

    private fun getCurrentProfileDir(): String {
        // The default profile uses the folder name default, and other profiles use their id.
        return if (!appProfile.isDefault) appProfile.id else "default"
    }

}
