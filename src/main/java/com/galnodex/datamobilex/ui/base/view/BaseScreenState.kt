/*
 * Declares BaseScreenState, an empty abstract class with no members.
 */
package com.galnodex.datamobilex.ui.base.view

abstract class BaseScreenState
