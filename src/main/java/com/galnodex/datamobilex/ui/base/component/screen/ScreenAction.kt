/*
 * Marker type with no members, used to bound what ScreenActionHandler accepts.
 */
package com.galnodex.datamobilex.ui.base.component.screen

interface ScreenAction
