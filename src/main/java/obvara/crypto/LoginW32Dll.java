package obvara.crypto;

import java.util.Vector;

/**
 * Simple jni api for salted password hashes
 *  
 */
public class LoginW32Dll
{
	public static void init()
	{
		init("obvara.crypto.LoginW32Dll");
	}

	/**
	 * A null name skips loading, so the native methods below work only if the library was already
	 * loaded.
	 */
	public static void init(String library)
	{
		// Register the library
		if (library != null)
		{
			System.loadLibrary(library);
		}
	}

	/**
	 * JNI Native method below (C implementation)
	 *  
	 */
	public static native Vector generateSaltAndHash(String text);
	public static native boolean compPwdHash(
		String text,
		byte[] salt,
		byte[] hash);
}
