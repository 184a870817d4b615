// Stand-in for UMeng push (com.umeng.message): the result of registering for push. The served
// push AAR carries native libraries that do not load under Robolectric.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
