/*
 * Stand-in for 37wan's SQwan SDK, a sign-in and billing service that can't be had here: the SDK
 * asks the app for the picture to share.
 */
package com.sqwan.msdk.api.tool;

import android.graphics.Bitmap;

public interface IScreenshotListener {
    Bitmap createScreenshot();
}
