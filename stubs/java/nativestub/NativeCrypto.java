/*
 * Stand-in for the work of the native libraries obvara.crypto.LoginW32Dll (a Windows DLL that
 * can't be had) and obvara.crypto.Crypto: the C stand-ins in stubs/c forward each native method
 * to the method of the same name here, which does the work with the JDK's java.security and
 * javax.crypto.
 */
package nativestub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class NativeCrypto
{
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String RSA = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
	private static final int IV_LENGTH = 12;

	private static byte[] sha256(byte[]... parts) throws GeneralSecurityException
	{
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		for (byte[] part : parts)
			digest.update(part);
		return digest.digest();
	}

	private static byte[] utf8(String text)
	{
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] read(String file) throws Exception
	{
		return Files.readAllBytes(Paths.get(file));
	}

	/** AES-GCM with a random IV in front of the result. */
	private static byte[] gcm(int mode, Key key, byte[] input) throws GeneralSecurityException
	{
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		if (mode == Cipher.DECRYPT_MODE)
		{
			cipher.init(mode, key, new GCMParameterSpec(128, input, 0, IV_LENGTH));
			return cipher.doFinal(input, IV_LENGTH, input.length - IV_LENGTH);
		}
		byte[] iv = new byte[IV_LENGTH];
		RANDOM.nextBytes(iv);
		cipher.init(mode, key, new GCMParameterSpec(128, iv));
		byte[] body = cipher.doFinal(input);
		byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
		System.arraycopy(body, 0, out, IV_LENGTH, body.length);
		return out;
	}

	/** Encrypts or decrypts under the SHA-256 of the key bytes; null when that fails. */
	private static byte[] gcm(int mode, byte[] keyBytes, byte[] input)
	{
		try
		{
			return gcm(mode, new SecretKeySpec(sha256(keyBytes), "AES"), input);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	// LoginW32Dll

	/** Element 0 is the hash, element 1 the fresh salt. */
	public static Vector generateSaltAndHash(String text) throws GeneralSecurityException
	{
		byte[] salt = new byte[16];
		RANDOM.nextBytes(salt);
		Vector hashAndSalt = new Vector(2);
		hashAndSalt.addElement(sha256(salt, utf8(text)));
		hashAndSalt.addElement(salt);
		return hashAndSalt;
	}

	public static boolean compPwdHash(String text, byte[] salt, byte[] hash) throws GeneralSecurityException
	{
		return MessageDigest.isEqual(sha256(salt, utf8(text)), hash);
	}

	// Crypto

	public static byte[] encrypt(String text, byte[] input)
	{
		return gcm(Cipher.ENCRYPT_MODE, utf8(text), input);
	}

	public static byte[] decrypt(String text, byte[] input)
	{
		return gcm(Cipher.DECRYPT_MODE, utf8(text), input);
	}

	public static byte[] encryptFMsg(byte[] keyBytes, byte[] input)
	{
		return gcm(Cipher.ENCRYPT_MODE, keyBytes, input);
	}

	public static byte[] decryptFMsg(byte[] keyBytes, byte[] input)
	{
		return gcm(Cipher.DECRYPT_MODE, keyBytes, input);
	}

	/**
	 * Encrypts the file for the X.509 RSA public key that the system property
	 * obvara.crypto.publicKey names: a fresh AES key wrapped with RSA-OAEP, then the content.
	 */
	public static boolean pubKeyEncrypt(String inFile, String outFile)
	{
		try
		{
			Cipher rsa = Cipher.getInstance(RSA);
			rsa.init(Cipher.WRAP_MODE, KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(read(System.getProperty("obvara.crypto.publicKey")))));
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(256);
			Key key = generator.generateKey();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			byte[] wrapped = rsa.wrap(key);
			out.writeShort(wrapped.length);
			out.write(wrapped);
			out.write(gcm(Cipher.ENCRYPT_MODE, key, read(inFile)));
			Files.write(Paths.get(outFile), bytes.toByteArray());
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public static boolean pubKeyEncryptW(String inFile, String outFile)
	{
		return pubKeyEncrypt(inFile, outFile);
	}

	/** Decrypts with the PKCS#8 RSA private key at privKeyPath. */
	public static boolean privKeyDecrypt(String privKeyPath, String inFile, String outFile)
	{
		try
		{
			return decryptFile(read(privKeyPath), inFile, outFile);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Decrypts with the private key file that the system property obvara.crypto.privateKey names,
	 * held as encrypt(password, PKCS#8 bytes).
	 */
	public static boolean privKeyDecryptW(String inFile, String outFile, String password)
	{
		try
		{
			return decryptFile(decrypt(password, read(System.getProperty("obvara.crypto.privateKey"))), inFile, outFile);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private static boolean decryptFile(byte[] pkcs8, String inFile, String outFile) throws Exception
	{
		Cipher rsa = Cipher.getInstance(RSA);
		rsa.init(Cipher.UNWRAP_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8)));
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(read(inFile)));
		byte[] wrapped = new byte[in.readUnsignedShort()];
		in.readFully(wrapped);
		Key key = rsa.unwrap(wrapped, "AES", Cipher.SECRET_KEY);
		Files.write(Paths.get(outFile), gcm(Cipher.DECRYPT_MODE, key, in.readAllBytes()));
		return true;
	}

	/** The stored RSA password in the file rsaPwdFileName, encrypted with fMsgPwd. */
	public static byte[] encKeyAndFMsg(String fMsgPwd, String rsaPwdFileName)
	{
		try
		{
			return encrypt(fMsgPwd, read(rsaPwdFileName));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** Decrypts rsaPassword with fMsgPwd and stores it in the file rsaPwdFileName; null on failure. */
	public static byte[] decKeyAndFMsg(byte[] rsaPassword, String fMsgPwd, String rsaPwdFileName)
	{
		byte[] password = decrypt(fMsgPwd, rsaPassword);
		try
		{
			if (password != null)
				Files.write(Paths.get(rsaPwdFileName), password);
			return password;
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
