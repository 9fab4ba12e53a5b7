/*
 * Holds the signed-in user and the cloud check timestamp in plain fields, in memory only.
 */
package com.galnodex.datamobilex.core.manager

import com.galnodex.datamobilex.domain.entities.UserEntity

class SessionProviderImpl() : SessionProvider {

    // <editor-fold desc="Authentication">
    private var signedUser: SessionProvider.SignedUser? = null

    override fun getSignedUser(): SessionProvider.SignedUser? {
        return signedUser
    }

    /**
     * Replaces any previous user, and nothing here actually suspends.
     */
    override suspend fun applySignedUser(user: UserEntity, isPermanently: Boolean) {
        signedUser = SessionProvider.SignedUser(
            user, isPermanently
        )
    }

    override fun clearSignedUser() {
        signedUser = null
    }

    override fun hasSignedUser(): Boolean {
        // The user inside SignedUser is non-null, so this is true exactly when a user has been
        // applied and not cleared.
        return getSignedUser()?.user != null
    }
    // </editor-fold desc="Authentication">

    // <editor-fold desc="CloudManagerCheck">
    override var cloudLastCheckTimestamp: Long? = null
    // </editor-fold desc="CloudManagerCheck">


}
