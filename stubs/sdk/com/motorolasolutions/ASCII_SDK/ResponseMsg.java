// Stand-in for the Zebra RFD8500 ASCII protocol SDK (com.motorolasolutions.ASCII_SDK), a device SDK
// no registry serves.
package com.motorolasolutions.ASCII_SDK;

public abstract class ResponseMsg implements IMsg {
    @Override
    public MSG_TYPE getMsgType() { return MSG_TYPE.RESPONSE_MSG; }

    public abstract RESPONSE_TYPE getResponseType();
}
