/*
 * Stand-in for the game's native library libcocos2dcpp: the cocos2d-x engine and the game are
 * not rebuilt here. It holds only the natives that the Java side calls.
 */
#include <jni.h>
#include <stdlib.h>

/* The engine would resume the game here once a cut-scene ends. */
JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxTestClass_finishCallBack(JNIEnv *env, jclass cls)
{
}

/* The game's music volume: LUMI_MUSIC_VOLUME from the environment when it is set, else 1.0. */
JNIEXPORT jfloat JNICALL Java_org_cocos2dx_lib_Cocos2dxTestClass_getSoundVolume(JNIEnv *env, jclass cls)
{
    const char *volume = getenv("LUMI_MUSIC_VOLUME");
    return volume ? (jfloat) atof(volume) : 1.0f;
}
