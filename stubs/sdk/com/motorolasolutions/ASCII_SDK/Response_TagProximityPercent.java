// Stand-in for the Zebra RFD8500 ASCII protocol SDK (com.motorolasolutions.ASCII_SDK), a device SDK
// no registry serves.
package com.motorolasolutions.ASCII_SDK;

public class Response_TagProximityPercent extends ResponseMsg {
    public String Proximitypercent;

    @Override
    public RESPONSE_TYPE getResponseType() { return RESPONSE_TYPE.TAGPROXIMITYPERCENT; }
}
