package com.galnodex.datamobilex.core.manager

/**
 * Declares one check: whether a cloud account is signed in.
 */
interface CloudAccountManager {

    fun isSignedIn(): Boolean

}
