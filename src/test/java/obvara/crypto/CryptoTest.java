/*
 * Checks the password and encryption helpers without a database: salted hashes and their
 * comparison, encryption by password or by raw key, RSA file encryption with a plain or a
 * password-sealed private key, and sealing a file's content under a message password. Every
 * failure case is expected as a null or false return, not an exception. RSA keys are written as
 * DER files in a temporary directory, and the methods without a key argument find them through two
 * system properties.
 */
package obvara.crypto;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CryptoTest
{
	@TempDir
	Path dir;

	private final byte[] data = "Geheime Daten".getBytes(StandardCharsets.UTF_8);

	@Test
	void saltedHashesCompare()
	{
		LoginW32Dll.init();
		Vector first = LoginW32Dll.generateSaltAndHash("secret");
		Vector second = LoginW32Dll.generateSaltAndHash("secret");
		// Two calls on the same password give different element-1 arrays, so each call adds a
		// fresh random part.
		assertFalse(java.util.Arrays.equals((byte[]) first.elementAt(1), (byte[]) second.elementAt(1)));
		assertTrue(LoginW32Dll.compPwdHash("secret", (byte[]) first.elementAt(1), (byte[]) first.elementAt(0)));
		// A match needs both elements from the same call; element 1 from another call fails even
		// for the right password.
		assertFalse(LoginW32Dll.compPwdHash("secret", (byte[]) second.elementAt(1), (byte[]) first.elementAt(0)));
		assertFalse(LoginW32Dll.compPwdHash("Secret", (byte[]) first.elementAt(1), (byte[]) first.elementAt(0)));
	}

	@Test
	void encryptWithPasswordOrKey()
	{
		byte[] sealed = Crypto.encrypt("pw", data);
		assertArrayEquals(data, Crypto.decrypt("pw", sealed));
		assertNull(Crypto.decrypt("other", sealed));
		// Three zero bytes are not a sealed message, and decrypt is expected to return null for
		// them.
		assertNull(Crypto.decrypt("pw", new byte[3]));
		byte[] key = {1, 2, 3};
		sealed = Crypto.encryptFMsg(key, data);
		assertArrayEquals(data, Crypto.decryptFMsg(key, sealed));
		assertNull(Crypto.decryptFMsg(new byte[] {1, 2}, sealed));
	}

	@Test
	void encryptFilesForRsaKeys() throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		Path pub = Files.write(dir.resolve("pub.der"), pair.getPublic().getEncoded());
		Path priv = Files.write(dir.resolve("priv.der"), pair.getPrivate().getEncoded());
		// The private key is also stored sealed under a password, and the W methods read that copy
		// through the privateKey property.
		Path privW = Files.write(dir.resolve("priv.enc"), Crypto.encrypt("rsa-pw", pair.getPrivate().getEncoded()));
		System.setProperty("obvara.crypto.publicKey", pub.toString());
		System.setProperty("obvara.crypto.privateKey", privW.toString());
		String in = Files.write(dir.resolve("in"), data).toString();
		String sealed = dir.resolve("sealed").toString();
		String out = dir.resolve("out").toString();

		assertTrue(Crypto.pubKeyEncrypt(in, sealed));
		assertTrue(Crypto.privKeyDecrypt(priv.toString(), sealed, out));
		assertArrayEquals(data, Files.readAllBytes(Path.of(out)));
		// The plain variant takes the key file path as an argument; giving it the public key file
		// or a missing file must fail.
		assertFalse(Crypto.privKeyDecrypt(pub.toString(), sealed, out));
		assertFalse(Crypto.privKeyDecrypt(dir.resolve("missing").toString(), sealed, out));

		assertTrue(Crypto.pubKeyEncryptW(in, sealed));
		// Deleting the output first makes the next check read only what the W decryption wrote.
		Files.delete(Path.of(out));
		assertTrue(Crypto.privKeyDecryptW(sealed, out, "rsa-pw"));
		assertArrayEquals(data, Files.readAllBytes(Path.of(out)));
		assertFalse(Crypto.privKeyDecryptW(sealed, out, "wrong"));
		assertFalse(Crypto.pubKeyEncrypt(dir.resolve("missing").toString(), sealed));
	}

	@Test
	void storeRsaPasswordUnderMessagePassword() throws Exception
	{
		Path file = Files.write(dir.resolve("rsa.pwd"), data);
		byte[] sealed = Crypto.encKeyAndFMsg("fmsg", file.toString());
		// The file is deleted so that a correct decKeyAndFMsg has to write it back.
		Files.delete(file);
		assertNull(Crypto.decKeyAndFMsg(sealed, "wrong", file.toString()));
		// A wrong message password leaves no file behind.
		assertFalse(Files.exists(file));
		assertArrayEquals(data, Crypto.decKeyAndFMsg(sealed, "fmsg", file.toString()));
		assertArrayEquals(data, Files.readAllBytes(file));
		assertNull(Crypto.encKeyAndFMsg("fmsg", dir.resolve("missing").toString()));
	}
}
