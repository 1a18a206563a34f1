/* Stand-in for the game's native library libcocos2dcpp: the four natives that Nyangame declares.
   The game itself is not written: no hi-score or stage is kept, and no sound is played. */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_jp_rallabex_android_neet_Nyangame_nativeCloseWebView(JNIEnv *env, jobject self, jint flg) {
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_jp_rallabex_android_neet_Nyangame_nativeGetHiScore(JNIEnv *env, jobject self, jint value) {
	return 0;
}

JNIEXPORT jint JNICALL Java_jp_rallabex_android_neet_Nyangame_nativeGetHiStage(JNIEnv *env, jobject self, jint value) {
	return 0;
}

JNIEXPORT jboolean JNICALL Java_jp_rallabex_android_neet_Nyangame_nativePushSE(JNIEnv *env, jobject self, jint id) {
	return JNI_TRUE;
}
