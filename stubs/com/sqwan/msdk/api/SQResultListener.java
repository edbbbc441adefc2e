/*
 * Stand-in for 37wan's SQwan SDK, a sign-in and billing service that can't be had here: the
 * listener through which the SDK answers.
 */
package com.sqwan.msdk.api;

import android.os.Bundle;

public interface SQResultListener {
    void onSuccess(Bundle msg);

    void onFailture(int code, String msg);
}
