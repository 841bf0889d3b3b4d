/*
 * Java-to-native bridge: finishVideo logs, then invokes the native finish callback; sound volume
 * is also read natively.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxTestClass {

	public static void finishVideo()
	{
        Log.d("Karim","Karim in stop movieeeeeeee11111");
        finishCallBack();
    }
    private static native void finishCallBack();

    public static native float getSoundVolume();
}
