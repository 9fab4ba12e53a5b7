package com.galnodex.datamobilex.ui.base

/**
 * Помечает данное событие как None-Валидного VMEvent (Пустой валидный VMEvent)
 */
object NoneVmEvent : VMEvent
