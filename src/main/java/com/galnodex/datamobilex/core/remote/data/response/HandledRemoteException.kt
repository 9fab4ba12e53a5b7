/*
 * An exception that carries the exchange function, a message and description that can be changed,
 * a sound flag and a response code, which can be compared with the two companion constants.
 */
package com.galnodex.datamobilex.core.remote.data.response

import com.galnodex.datamobilex.common.enums.ExchangeFunction

open class HandledRemoteException (
    val function: ExchangeFunction,
    override var message: String? = null,
    var description: String? = null,
    val isNeedPlaySound: Boolean,
    var responseCode: Int
    ) : Exception(message) {

    companion object {
        const val EXCEPTION_FOR_DIALOG = 900
        const val EXCEPTION_FOR_SNACKBAR = 901
    }
}
