/*
 * Declares a marker annotation with no parameters and no targets or retention of its own.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

annotation class FontScalePreviews
