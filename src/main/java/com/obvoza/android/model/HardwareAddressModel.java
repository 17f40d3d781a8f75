/*
 * Holds one address string behind a getter and a setter.
 */
package com.obvoza.android.model;

public class HardwareAddressModel 
{

    String address;

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }
}
