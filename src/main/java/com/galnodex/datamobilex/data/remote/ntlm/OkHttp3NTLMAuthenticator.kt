/*
 * Answers OkHttp authentication challenges with a two-step NTLM handshake. A bare NTLM challenge
 * gets the type 1 message, and a challenge that carries server data gets a type 3 message built
 * from the stored credentials. Returning null tells OkHttp to stop retrying.
 */
package com.galnodex.datamobilex.data.remote.ntlm

import com.galnodex.component.exchange.ntlm.NTLMEngine
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class OkHttp3NTLMAuthenticator(
    private val userName: String,
    private val password: String,
    private val domain: String
) : Authenticator {

    private val ntlmEngine: NTLMEngine by lazy { NTLMEngine() }
    /**
     * The message is built on first use and then reused for every bare NTLM challenge; the engine
     * is also created only when first needed.
     */
    private val ntlmMsg1: String by lazy { ntlmEngine.generateType1Msg(null, null) }

    override fun authenticate(route: Route?, response: Response): Request? {
        val challengeAuthList: List<String> = response.headers.values(
            "WWW-Authenticate"
        )
        // A bare "NTLM" header starts the handshake with the type 1 message; otherwise the first
        // header starting with "NTLM " must carry the server's type 2 challenge.
        return if (challengeAuthList.contains("NTLM")) {
            // The server answered a request that already carried an NTLM header with another bare
            // NTLM challenge, so the handshake failed. Null ends the loop instead of sending the
            // type 1 message again.
            if (response.request.header("Authorization")?.startsWith("NTLM ") == true) {
                return null
            }
            response.request.newBuilder()
                .header("Authorization", "NTLM $ntlmMsg1")
                .build()
        } else {
            val ntlmChallenge: String = challengeAuthList.firstOrNull { it.startsWith("NTLM ") }
                ?: return null
            // Everything after the "NTLM " prefix is the challenge token handed to the engine.
            val serverChallenge: String = ntlmChallenge.substring("NTLM ".length)
            val authorization: String = ntlmEngine.generateType3Msg(
                userName, password, domain, "android-device", serverChallenge
            )
            response.request.newBuilder()
                .header("Authorization", "NTLM $authorization")
                .build()
        }
    }
}
