/*
 * Marker interface with no members; implementing types count as events.
 */
package com.galnodex.datamobilex.ui.base

interface VMEvent
