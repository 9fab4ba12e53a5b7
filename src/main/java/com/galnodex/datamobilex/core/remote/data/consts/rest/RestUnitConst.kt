/*
 * Two const string keys, id and name, with no other members.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestUnitConst {
    const val ID = "id"
    const val NAME = "name"
}
