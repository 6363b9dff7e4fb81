/*
 * Stand-in for the native library obvara.crypto.LoginW32Dll, a Windows DLL that can't be had:
 * salted password hashes, done by nativestub.NativeCrypto.
 */
#include "forward.h"

JNIEXPORT jobject JNICALL Java_obvara_crypto_LoginW32Dll_generateSaltAndHash(JNIEnv *env, jclass c, jstring text)
{
	return FORWARD(Object, "generateSaltAndHash", "(" S ")Ljava/util/Vector;", text);
}

JNIEXPORT jboolean JNICALL Java_obvara_crypto_LoginW32Dll_compPwdHash(JNIEnv *env, jclass c, jstring text,
	jbyteArray salt, jbyteArray hash)
{
	return FORWARD(Boolean, "compPwdHash", "(" S "[B[B)Z", text, salt, hash);
}
