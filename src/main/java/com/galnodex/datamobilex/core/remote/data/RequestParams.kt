/*
 * Base for request parameter objects; both fields start as null.
 */
package com.galnodex.datamobilex.core.remote.data

open class RequestParams {
    var sn: String? = null
    var username: String? = null
}
