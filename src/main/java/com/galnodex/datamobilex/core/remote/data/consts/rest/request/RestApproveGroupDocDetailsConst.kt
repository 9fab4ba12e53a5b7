/*
 * A single key whose value is data, named as an array element name.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest.request

object RestApproveGroupDocDetailsConst {
    const val ARRAY_ELEMENT_NAME = "data"
}
