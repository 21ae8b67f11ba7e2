// Stand-in for the Umeng push SDK's UTrack (com.umeng.message): the served package needs native
// libraries and Umeng's servers to register.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
