/*
 * OPENING lasts from show until the delayed content is published.
 */
package com.galnodex.datamobilex.ui.base.view.dialog

enum class HintState {
    HIDDEN,
    OPENING,
    VISIBLE
}
