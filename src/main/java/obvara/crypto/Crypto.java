/*
 * Declares static native routines for password-based, key-based and key-file-based encryption and
 * decryption. The byte[] methods return the transformed data, and the file methods return a
 * boolean result.
 */
package obvara.crypto;

public class Crypto
{

	static
	{
		// Runs once when the class is initialized; if the library cannot be found,
		// UnsatisfiedLinkError leaves every native method here unusable.
		System.loadLibrary("obvara.crypto.Crypto");
	}
	/**
	 * Crypto methods
	 *  
	 */
	public static native byte[] encrypt(String password, byte[] input);
	public static native byte[] decrypt(String password, byte[] input);

	public static native boolean pubKeyEncrypt(String inFile, String outFile);
	public static native boolean privKeyDecrypt(
		String privKeyPath,
		String inFile,
		String outFile);

	public static native boolean pubKeyEncryptW(String inFile, String outFile);
	public static native boolean privKeyDecryptW(
		String inFile,
		String outFile,
		String password);

	public static native byte[] encryptFMsg(byte[] key, byte[] input);
	public static native byte[] decryptFMsg(byte[] key, byte[] input);

	public static native byte[] decKeyAndFMsg(byte[] rsa_Password, String fMsg_Pwd, String rsa_Pwd_FileName);
	public static native byte[] encKeyAndFMsg(String fMsg_Pwd, String rsa_Pwd_FileName);
}
