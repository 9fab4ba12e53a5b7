/*
 * Treats the account as signed in whenever the license's merchant id is neither null nor empty.
 */
package com.galnodex.datamobilex.core.manager

internal class CloudAccountManagerImpl(
    private val settingsManager: SettingsManager,
) : CloudAccountManager {

    override fun isSignedIn(): Boolean {
        return !settingsManager.license().merchantId.isNullOrEmpty()
    }

}
