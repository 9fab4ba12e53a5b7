/*
 * Declares TaskEntity as a concrete class that adds nothing to BaseTaskEntity.
 */
package com.galnodex.datamobilex.domain.entities

class TaskEntity : BaseTaskEntity()
