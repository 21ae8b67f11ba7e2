// Stand-in for the Umeng push SDK's IUmengRegisterCallback (com.umeng.message): the served package
// needs native libraries and Umeng's servers to register.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
