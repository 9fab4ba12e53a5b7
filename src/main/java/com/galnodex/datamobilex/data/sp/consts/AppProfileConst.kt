/*
 * String keys for profile fields: id, name, default flag, creation time and initialization flag.
 */
package com.galnodex.datamobilex.data.sp.consts

object AppProfileConst {
    const val ID = "id"
    const val NAME = "name"
    const val IS_DEFAULT = "is_default"
    const val CREATED_AT = "created_at"
    const val IS_INITIALIZED = "is_initialized"
}
