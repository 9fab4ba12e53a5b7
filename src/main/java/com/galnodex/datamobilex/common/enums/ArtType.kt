/*
 * Maps a stored integer id to an article type; unknown ids give null.
 */
package com.galnodex.datamobilex.common.enums

enum class ArtType(val id: Int){
    USUAL(0), KIT(1);

    companion object {
        fun getById(value: Int) = entries.firstOrNull { it.id == value }
    }
}
