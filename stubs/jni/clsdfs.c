/* Stand-in for the game's native library libclsdfs: no game. It records each call of clsdfs's native
 * methods as a line "name args", in order, for nativegame.NativeGame.calls() to read back.
 * getTJaid/getTJask return the settings TAPJOY_APP_ID / TAPJOY_SECRET_KEY, empty when unset. */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char record[65536];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void add(const char *format, ...) {
    va_list args;
    pthread_mutex_lock(&lock);
    size_t used = strlen(record);
    va_start(args, format);
    vsnprintf(record + used, sizeof record - used, format, args);
    va_end(args);
    pthread_mutex_unlock(&lock);
}

static void addString(JNIEnv *env, jstring text) {
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    add(" %s", chars ? chars : "null");
    if (chars) (*env)->ReleaseStringUTFChars(env, text, chars);
}

static jstring setting(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

#define GAME(type, name) JNIEXPORT type JNICALL Java_com_zaldavo_game_clsdfs_clsdfs_##name
#define CALL(name) GAME(void, name)(JNIEnv *env, jobject self) { add(#name "\n"); }
#define CALL_INT(name) GAME(void, name)(JNIEnv *env, jobject self, jint value) { add(#name " %d\n", value); }

CALL(envInit)
CALL(tryRecoverSaveFromBackup)
CALL(tryDownloadFU)
CALL(shareFBGameOK)
CALL(shareFBScoreOK)
CALL(tjWait)
CALL(exitGameNow)
CALL_INT(switchLanguage)
CALL_INT(hasRated)
CALL_INT(tryRecoverSaveFromFU)
CALL_INT(switchFBLoginState)
CALL_INT(tjNotify)

GAME(void, playerNameSet)(JNIEnv *env, jobject self, jstring name) {
    add("playerNameSet");
    addString(env, name);
    add("\n");
}

GAME(void, gpNotify)(JNIEnv *env, jobject self, jstring itemId, jstring requestId, jstring reqString) {
    add("gpNotify");
    addString(env, itemId);
    addString(env, requestId);
    addString(env, reqString);
    add("\n");
}

GAME(jstring, getTJaid)(JNIEnv *env, jobject self) {
    add("getTJaid\n");
    return setting(env, "TAPJOY_APP_ID");
}

GAME(jstring, getTJask)(JNIEnv *env, jobject self) {
    add("getTJask\n");
    return setting(env, "TAPJOY_SECRET_KEY");
}

JNIEXPORT jstring JNICALL Java_nativegame_NativeGame_calls(JNIEnv *env, jclass type) {
    pthread_mutex_lock(&lock);
    jstring calls = (*env)->NewStringUTF(env, record);
    record[0] = 0;
    pthread_mutex_unlock(&lock);
    return calls;
}
