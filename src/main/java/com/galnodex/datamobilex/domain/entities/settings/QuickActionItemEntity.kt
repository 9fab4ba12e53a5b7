/*
 * Holds a quick action's name and id, which starts as DEFAULT_ID (-100).
 */
package com.galnodex.datamobilex.domain.entities.settings

class QuickActionItemEntity {
    var id: Int = DEFAULT_ID
    var name: String = ""

    companion object {
        const val DEFAULT_ID = -100
    }
}
