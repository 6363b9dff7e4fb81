/*
 * Stand-in for the native library obvara.crypto.Crypto, which can't be had: encryption with
 * passwords, keys and RSA key files, done by nativestub.NativeCrypto.
 */
#include "forward.h"

JNIEXPORT jbyteArray JNICALL Java_obvara_crypto_Crypto_encrypt(JNIEnv *env, jclass c, jstring text, jbyteArray in)
{
	return FORWARD(Object, "encrypt", "(" S "[B)[B", text, in);
}

JNIEXPORT jbyteArray JNICALL Java_obvara_crypto_Crypto_decrypt(JNIEnv *env, jclass c, jstring text, jbyteArray in)
{
	return FORWARD(Object, "decrypt", "(" S "[B)[B", text, in);
}

JNIEXPORT jboolean JNICALL Java_obvara_crypto_Crypto_pubKeyEncrypt(JNIEnv *env, jclass c, jstring in, jstring out)
{
	return FORWARD(Boolean, "pubKeyEncrypt", "(" S S ")Z", in, out);
}

JNIEXPORT jboolean JNICALL Java_obvara_crypto_Crypto_privKeyDecrypt(JNIEnv *env, jclass c, jstring key, jstring in,
	jstring out)
{
	return FORWARD(Boolean, "privKeyDecrypt", "(" S S S ")Z", key, in, out);
}

JNIEXPORT jboolean JNICALL Java_obvara_crypto_Crypto_pubKeyEncryptW(JNIEnv *env, jclass c, jstring in, jstring out)
{
	return FORWARD(Boolean, "pubKeyEncryptW", "(" S S ")Z", in, out);
}

JNIEXPORT jboolean JNICALL Java_obvara_crypto_Crypto_privKeyDecryptW(JNIEnv *env, jclass c, jstring in, jstring out,
	jstring password)
{
	return FORWARD(Boolean, "privKeyDecryptW", "(" S S S ")Z", in, out, password);
}

JNIEXPORT jbyteArray JNICALL Java_obvara_crypto_Crypto_encryptFMsg(JNIEnv *env, jclass c, jbyteArray key, jbyteArray in)
{
	return FORWARD(Object, "encryptFMsg", "([B[B)[B", key, in);
}

JNIEXPORT jbyteArray JNICALL Java_obvara_crypto_Crypto_decryptFMsg(JNIEnv *env, jclass c, jbyteArray key, jbyteArray in)
{
	return FORWARD(Object, "decryptFMsg", "([B[B)[B", key, in);
}

JNIEXPORT jbyteArray JNICALL Java_obvara_crypto_Crypto_decKeyAndFMsg(JNIEnv *env, jclass c, jbyteArray rsaPassword,
	jstring fMsgPwd, jstring file)
{
	return FORWARD(Object, "decKeyAndFMsg", "([B" S S ")[B", rsaPassword, fMsgPwd, file);
}

JNIEXPORT jbyteArray JNICALL Java_obvara_crypto_Crypto_encKeyAndFMsg(JNIEnv *env, jclass c, jstring fMsgPwd, jstring file)
{
	return FORWARD(Object, "encKeyAndFMsg", "(" S S ")[B", fMsgPwd, file);
}
