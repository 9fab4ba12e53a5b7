/*
 * Keys of an error body: title, description and a play-sound flag.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestErrorResponseConst {
    const val TITLE = "title"
    const val DESCRIPTION = "description"
    const val IS_NEED_PLAY_SOUND = "is_need_play_sound"
}
