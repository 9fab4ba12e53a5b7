/*
 * Supplies fixed credentials to the java.net authentication callback: the stored password is
 * paired with a user name that is built once, at construction.
 */
package com.galnodex.datamobilex.data.remote.ntlm

import android.util.Log
import java.net.Authenticator
import java.net.PasswordAuthentication

class LegacyNTLMAuthenticator(login: String, private val password: String, domain: String) : Authenticator() {
    private lateinit var userAuthentication: String

    init {
        if (!domain.isBlank()) {
            userAuthentication = "$domain\\$login"
        } else {
            userAuthentication = login
        }
    }

    override fun getPasswordAuthentication(): PasswordAuthentication {
        Log.v("NTLM request scheme: %s", requestingScheme)
        return PasswordAuthentication(
            userAuthentication,
            password.toCharArray()
        )
    }
}
