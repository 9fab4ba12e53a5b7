/*
 * Remote exception carrying only the function and message, with response code and description left
 * null.
 */
package com.galnodex.datamobilex.core.remote.data.response

import com.galnodex.datamobilex.common.enums.ExchangeFunction

class NoNetworkException(
    function: ExchangeFunction,
    override var message: String? = null
): RemoteException(function, message) {
}
