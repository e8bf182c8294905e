/* Stand-in for the game's native engine, libJNIMain (its rules and OpenGL drawing), which is not
 * in the repo and is not rebuilt. Each native method that the Java files declare only logs one
 * line with its name and arguments through android.util.Log, tag "JNIMain", and does nothing else. */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *line)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "JNIMain"), (*env)->NewStringUTF(env, line));
}

static const char *chars(JNIEnv *env, jstring s)
{
    return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c)
{
    if (s != NULL)
        (*env)->ReleaseStringUTFChars(env, s, c);
}

#define LOG_NO_ARGS(cls, name) \
    JNIEXPORT void JNICALL Java_game_skee_##cls##_##name(JNIEnv *env, jobject self) { logLine(env, #name "()"); }

#define LOG_TWO_FLOATS(cls, name) \
    JNIEXPORT void JNICALL Java_game_skee_##cls##_##name(JNIEnv *env, jobject self, jfloat x, jfloat y) \
    { char line[128]; snprintf(line, sizeof line, #name "(%g, %g)", x, y); logLine(env, line); }

LOG_NO_ARGS(MyActivity, nativeInitActivity)
LOG_NO_ARGS(MyActivity, nativeOnReturn)
LOG_NO_ARGS(MyActivity, nativeOnResume)
LOG_NO_ARGS(MyActivity, nativeOnBuyFailUI)
LOG_NO_ARGS(MyRenderer, nativeRender)
LOG_NO_ARGS(MySurfaceView, nativeOnPause)
LOG_TWO_FLOATS(MySurfaceView, nativeOnTouchDown)
LOG_TWO_FLOATS(MySurfaceView, nativeOnTouchMove)
LOG_TWO_FLOATS(MySurfaceView, nativeOnTouchUp)

JNIEXPORT void JNICALL Java_game_skee_MyActivity_nativeSensorChange(JNIEnv *env, jobject self, jfloat x)
{
    char line[64];
    snprintf(line, sizeof line, "nativeSensorChange(%g)", x);
    logLine(env, line);
}

JNIEXPORT void JNICALL Java_game_skee_MyActivity_nativeOnBuySuccess(JNIEnv *env, jobject self, jint itemID)
{
    char line[64];
    snprintf(line, sizeof line, "nativeOnBuySuccess(%d)", itemID);
    logLine(env, line);
}

JNIEXPORT void JNICALL Java_game_skee_MyRenderer_nativeResize(JNIEnv *env, jobject self, jint w, jint h)
{
    char line[64];
    snprintf(line, sizeof line, "nativeResize(%d, %d)", w, h);
    logLine(env, line);
}

JNIEXPORT void JNICALL Java_game_skee_MyRenderer_nativeInit(JNIEnv *env, jobject self, jboolean sdCard, jstring pkgPath)
{
    const char *path = chars(env, pkgPath);
    char line[1024];
    snprintf(line, sizeof line, "nativeInit(%s, %s)", sdCard ? "true" : "false", path ? path : "null");
    release(env, pkgPath, path);
    logLine(env, line);
}

JNIEXPORT void JNICALL Java_game_skee_MyActivity_nativeInitAd(JNIEnv *env, jobject self,
        jstring iconName, jstring imgName, jstring packageName)
{
    const char *icon = chars(env, iconName), *img = chars(env, imgName), *pkg = chars(env, packageName);
    char line[2048];
    snprintf(line, sizeof line, "nativeInitAd(%s, %s, %s)", icon ? icon : "null", img ? img : "null", pkg ? pkg : "null");
    release(env, iconName, icon);
    release(env, imgName, img);
    release(env, packageName, pkg);
    logLine(env, line);
}
