// Stand-in for the Honeywell Data Collection SDK (com.honeywell.aidc), a device SDK no registry
// serves.
package com.honeywell.aidc;

public class TriggerStateChangeEvent {
    public boolean getState() { return false; }
}
