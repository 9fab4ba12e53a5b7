/*
 * Carries one tile's title and icon resource ids with its sidebar menu entry.
 */
package com.galnodex.datamobilex.ui.presentation.main.books

import com.galnodex.datamobilex.common.enums.SidebarMenu

data class BookDataItem(val title: Int, val icon: Int, val type: SidebarMenu)
