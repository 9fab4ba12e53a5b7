/*
 * Holds a lambda that does nothing when it is invoked.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts

internal val ActionsContentOnClick = { }
