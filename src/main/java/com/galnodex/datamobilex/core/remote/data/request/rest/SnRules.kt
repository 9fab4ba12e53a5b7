/*
 * Mutable settings holder: mask starts null and isExpiredYear starts false.
 */
package com.galnodex.datamobilex.core.remote.data.request.rest

class SnRules {

    var mask: String? = null

    var isExpiredYear: Boolean = false
}
