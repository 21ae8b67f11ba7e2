// Stand-in for the Umeng push SDK's UMessage (com.umeng.message): the served package needs native
// libraries and Umeng's servers.
package com.umeng.message.entity;

public class UMessage {
    public String custom;
}
