// Stand-in for the Umeng push SDK's IUmengCallback (com.umeng.message): the served package needs
// native libraries and Umeng's servers to register.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String s, String s1);
}
