/*
 * Keys of a favorite element: an operation and its actions.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestTemplateFavoriteSettingsConst {
    const val ELEMENT_NAME = "favorite"

    const val OPERATION = "operation"
    const val ACTIONS = "actions"
}
