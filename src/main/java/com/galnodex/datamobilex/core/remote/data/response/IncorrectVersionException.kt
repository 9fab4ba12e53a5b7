package com.galnodex.datamobilex.core.remote.data.response

import com.galnodex.datamobilex.common.enums.ExchangeFunction

/**
 * A RemoteException whose message var overrides the inherited one, so it can be reassigned after
 * construction.
 */
class IncorrectVersionException(function: ExchangeFunction, message: String? = null) :
    RemoteException(function, message) {
    override var message: String? = message
}
