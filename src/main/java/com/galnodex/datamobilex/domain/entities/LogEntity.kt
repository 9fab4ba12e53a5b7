/*
 * Declares LogEntity as a concrete subclass of BaseLogEntity, adding no members of its own.
 */
package com.galnodex.datamobilex.domain.entities

class LogEntity : BaseLogEntity()
