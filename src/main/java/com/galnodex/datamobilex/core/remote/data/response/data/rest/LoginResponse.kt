/*
 * Login result with a success flag that defaults to false, plus an optional device name and
 * accounting system data.
 */
package com.galnodex.datamobilex.core.remote.data.response.data.rest

class LoginResponse(
    var isSuccess: Boolean = false,
    var deviceName: String? = null,
    var accountingSystemEntity: AccountingSystemEntity? = null
)
