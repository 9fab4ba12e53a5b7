/*
 * Three string keys declared as plain val rather than const val.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestVerifyRowResultConst {
    val IS_NEED_CONFIRM = "is_need_confirm"
    val TITLE = "title"
    val DESCRIPTION = "description"
}
