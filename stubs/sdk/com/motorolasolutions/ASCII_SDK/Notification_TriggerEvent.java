// Stand-in for the Zebra RFD8500 ASCII protocol SDK (com.motorolasolutions.ASCII_SDK), a device SDK
// no registry serves.
package com.motorolasolutions.ASCII_SDK;

public class Notification_TriggerEvent extends Notification {
    public ENUM_TRIGGER_ID TriggerValue;

    @Override
    public NOTIFICATION_TYPE getNotificationType() { return NOTIFICATION_TYPE.TRIGGEREVENT; }
}
