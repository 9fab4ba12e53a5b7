/*
 * Plain mutable holder for a login outcome: success flag plus optional device name.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest.body

class LoginResponse (
    var isSuccess: Boolean = false,
    var deviceName: String? = null,
)
