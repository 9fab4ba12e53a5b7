/*
 * Remote exception that always sets response code 404 and leaves the description null.
 */
package com.galnodex.datamobilex.core.remote.data.response

import com.galnodex.datamobilex.common.enums.ExchangeFunction

class NotFoundException(
    function: ExchangeFunction,
    override var message: String? = null
): RemoteException(function, message, 404, null) {
}
