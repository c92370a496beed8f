/*
 * Stand-in for the native game engine (libAppTestEclipse), which is not part of this project: it
 * holds only the natives that the Java code calls. Each call prints one line to System.out naming
 * the call and its arguments, and returns what lets the Java side go on. AE_removeAlphaToRGB does
 * its real work, the same RGBA to BGR compaction as the Java fallback in extractAssetJPEG.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define MAIN(ret, name) JNIEXPORT ret JNICALL Java_fr_ralvatec_newage_MainActivity_##name
#define ASE(name) JNIEXPORT jboolean JNICALL Java_fr_ralvatec_common_AseWrap_##name

static void say(JNIEnv *env, const char *fmt, ...)
{
	char line[2048];
	va_list args;
	va_start(args, fmt);
	vsnprintf(line, sizeof line, fmt, args);
	va_end(args);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
		(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* copies a Java string into buf, "null" for a null reference */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size)
{
	if (s == NULL)
		return "null";
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return buf;
}

#define B(v) ((v) ? "true" : "false")
#define O(v) ((v) ? "obj" : "null")

MAIN(void, AE_1setActivityInstance)(JNIEnv *env, jclass cls, jobject activity)
{
	say(env, "AE_setActivityInstance(%s)", O(activity));
}

MAIN(jstring, AE_1getTitle)(JNIEnv *env, jclass cls)
{
	say(env, "AE_getTitle()");
	return (*env)->NewStringUTF(env, "Game engine stand-in");
}

MAIN(jstring, AE_1getBuildDateTime)(JNIEnv *env, jclass cls)
{
	say(env, "AE_getBuildDateTime()");
	return (*env)->NewStringUTF(env, "Built " __DATE__ " " __TIME__);
}

MAIN(void, AE_1setExternalFilesDir)(JNIEnv *env, jclass cls, jstring mainDir, jobject expansionDir)
{
	char a[1024];
	say(env, "AE_setExternalFilesDir(%s, %s)", str(env, mainDir, a, sizeof a), O(expansionDir));
}

MAIN(void, AE_1addResourceLocation)(JNIEnv *env, jclass cls, jstring name, jstring type, jstring subtype)
{
	char a[1024], b[256], c[256];
	say(env, "AE_addResourceLocation(%s, %s, %s)", str(env, name, a, sizeof a),
		str(env, type, b, sizeof b), str(env, subtype, c, sizeof c));
}

MAIN(void, AE_1setAssertResult)(JNIEnv *env, jclass cls, jlong assertPtr, jint res)
{
	say(env, "AE_setAssertResult(%lld, %d)", (long long) assertPtr, res);
}

MAIN(jboolean, AE_1init)(JNIEnv *env, jobject self, jint w, jint h)
{
	say(env, "AE_init(%d, %d)", w, h);
	return JNI_TRUE;
}

MAIN(jboolean, AE_1render)(JNIEnv *env, jobject self, jint w, jint h, jboolean isInUI)
{
	say(env, "AE_render(%d, %d, %s)", w, h, B(isInUI));
	return JNI_TRUE;
}

MAIN(jboolean, AE_1inputEvent)(JNIEnv *env, jobject self, jint pointerId, jint action, jfloat x, jfloat y, jobject ev)
{
	say(env, "AE_inputEvent(%d, %d, %g, %g, %s)", pointerId, action, x, y, O(ev));
	return JNI_TRUE;
}

MAIN(jboolean, AE_1keyEvent)(JNIEnv *env, jobject self, jint action, jint unicodeChar, jint keyCode, jobject ev)
{
	say(env, "AE_keyEvent(%d, %d, %d, %s)", action, unicodeChar, keyCode, O(ev));
	return JNI_FALSE;
}

MAIN(void, AE_1onTogglePause)(JNIEnv *env, jobject self, jboolean nowPaused)
{
	say(env, "AE_onTogglePause(%s)", B(nowPaused));
}

MAIN(void, AE_1executeVoidFunction)(JNIEnv *env, jobject self, jlong func, jlong param)
{
	say(env, "AE_executeVoidFunction(%lld, %lld)", (long long) func, (long long) param);
}

MAIN(jboolean, AE_1cheatsEnabled)(JNIEnv *env, jobject self)
{
	say(env, "AE_cheatsEnabled()");
	return JNI_FALSE;
}

MAIN(jint, AE_1purchaseResult)(JNIEnv *env, jobject self, jint hint, jstring itemId)
{
	char a[256];
	say(env, "AE_purchaseResult(%d, %s)", hint, str(env, itemId, a, sizeof a));
	return hint;
}

MAIN(jint, AE_1keyboardValidate)(JNIEnv *env, jobject self, jstring text)
{
	char a[256];
	say(env, "AE_keyboardValidate(%s)", str(env, text, a, sizeof a));
	return 1;
}

MAIN(jstring, AE_1getLocalizedString)(JNIEnv *env, jobject self, jstring tag)
{
	char a[256];
	say(env, "AE_getLocalizedString(%s)", str(env, tag, a, sizeof a));
	return (*env)->NewStringUTF(env, "*INVALID*");
}

MAIN(void, AE_1removeAlphaToRGB)(JNIEnv *env, jobject self, jbyteArray data)
{
	jsize len = (*env)->GetArrayLength(env, data);
	say(env, "AE_removeAlphaToRGB(%d)", len);
	jbyte *p = (*env)->GetByteArrayElements(env, data, NULL);
	/* pixel 0 was already swapped in place by the caller; pack the others as BGR behind it */
	for (jsize px = 1, di = 3, si = 4, end = len / 4; px < end; px++, si += 4) {
		jbyte r = p[si], g = p[si + 1], b = p[si + 2];
		p[di++] = b;
		p[di++] = g;
		p[di++] = r;
	}
	(*env)->ReleaseByteArrayElements(env, data, p, 0);
}

MAIN(void, AE_1cleanup)(JNIEnv *env, jobject self)
{
	say(env, "AE_cleanup()");
}

#define CALLBACK(name) \
	ASE(name##_1Callback)(JNIEnv *env, jclass cls, jint event, jstring message) \
	{ \
		char a[2048]; \
		say(env, #name "_Callback(%d, %s)", event, str(env, message, a, sizeof a)); \
		return JNI_TRUE; \
	}

CALLBACK(facebook)
CALLBACK(chartBoost)
CALLBACK(adMob)
CALLBACK(flurry)
