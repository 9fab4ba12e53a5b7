/*
 * Lists three states, each carrying a numeric id from 0 to 2.
 */
package com.galnodex.datamobilex.ui.base.view

enum class BottomSheetDataState(val id: Int) {
    SUCCESS(0),
    WARNING(1),
    ERROR(2);
}
