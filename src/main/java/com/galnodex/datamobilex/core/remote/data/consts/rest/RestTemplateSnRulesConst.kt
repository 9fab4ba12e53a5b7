/*
 * Plain val string keys, so they are not compile-time constants and cannot be inlined.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestTemplateSnRulesConst {

    val MASK = "mask"
    val IS_EXPIRED_YEAR = "is_expired_year"
}
