/*
 * Immutable single-flag setting for whether the dashboard is used.
 */
package com.galnodex.datamobilex.domain.entities.settings

data class DashboardSettingsEntity(val useDashboard: Boolean)
