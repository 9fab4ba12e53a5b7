/*
 * Concrete ServiceLogEntity subclass that adds no members of its own.
 */
package com.galnodex.datamobilex.common.obj

import com.galnodex.datamobilex.domain.entities.ServiceLogEntity

class ServiceLog : ServiceLogEntity()
