/*
 * One device message as plain fields: ids, ports and types as floats, the data and addresses as
 * strings, and its parsed form in parsed_message.
 */
package com.obvoza.android.model;

public class MqqtDeviceDataReceived
{
    public float msg_id;
    public float msg_type;
    public float device_id;
    public String data;
    public String source;
    public float remote_port;
    public String remote_ip;
    public float server_port;
    public ParseMessage parsed_message;
}
