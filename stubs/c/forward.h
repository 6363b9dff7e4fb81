/*
 * Shared by the C stand-ins for the native libraries obvara.crypto.LoginW32Dll and
 * obvara.crypto.Crypto: forwards a native method through JNI to the static method of the same
 * name in the Java stand-in nativestub.NativeCrypto, which does the work.
 */
#include <jni.h>

#define S "Ljava/lang/String;"

/* A missing class or method leaves its Java exception pending, and the call gives 0. */
#define FORWARD(Type, name, sig, ...) ({ \
	jclass worker = (*env)->FindClass(env, "nativestub/NativeCrypto"); \
	jmethodID method = worker ? (*env)->GetStaticMethodID(env, worker, name, sig) : NULL; \
	method ? (*env)->CallStatic##Type##Method(env, worker, method, __VA_ARGS__) : 0; })
