/*
 * Tests User and UserManager on a fresh database. Before each test one active user with a password
 * is inserted and so holds id 1. LoginW32Dll is initialized once for the class, ahead of any
 * insert that hashes a password. Results and refusals are read from getMessage as fixed texts.
 */
package obvara.urcs;

import static org.junit.jupiter.api.Assertions.*;

import obvara.TestDb;
import obvara.crypto.LoginW32Dll;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UserTest extends TestDb
{
	private User anna;

	@BeforeAll
	static void loadLibrary()
	{
		LoginW32Dll.init();
	}

	@BeforeEach
	void createAnna()
	{
		anna = new User();
		anna.insert("anna", "Y", "secret");
	}

	@Test
	void insertStoresSaltedHashAndRefusesTakenName()
	{
		assertEquals("OK", anna.getMessage());
		assertEquals("1", anna.getId());
		// The stored password hash is 32 bytes long.
		assertEquals(32, anna.getPasswordHash().length);
		User again = new User();
		again.insert("anna", "Y", "other");
		// The username is checked before anything is stored, so the second insert is refused.
		assertEquals("A user with the username \"anna\" already exists !", again.getMessage());
	}

	@Test
	void validateChecksPasswordActiveFlagAndName()
	{
		User login = new User();
		assertTrue(login.validate("anna", "secret"));
		assertFalse(login.validate("anna", "Secret"));
		assertEquals("Username and/or Password provided is incorrect.", login.getMessage());
		assertFalse(login.validate("nobody", "secret"));
		assertEquals("User with this username does not exist.", login.getMessage());
		// A null password changes only the active flag. A correct password is then still refused,
		// with the not-active message.
		anna.update("N", null);
		assertFalse(login.validate("anna", "secret"));
		assertEquals("User is NOT active.", login.getMessage());
	}

	@Test
	void updateChangesActiveFlagOrPassword()
	{
		byte[] hash = anna.getPasswordHash();
		// An empty password also keeps the stored hash, as the comparison below shows.
		anna.update("N", "");
		assertEquals("OK", anna.getMessage());
		assertEquals("N", anna.getActiveInd());
		assertArrayEquals(hash, anna.getPasswordHash());
		anna.update("Y", "changed");
		assertEquals("Y", anna.getActiveInd());
		assertTrue(new User().validate("anna", "changed"));
		assertFalse(new User().validate("anna", "secret"));
		User unsaved = new User();
		unsaved.update("Y", "x");
		// A User that was never inserted or read has no id, so update refuses it.
		assertEquals("WARNING - Cannot update! User ID is null/empty.", unsaved.getMessage());
	}

	@Test
	void readByIdAndByUsername()
	{
		User read = new User();
		read.readByID(anna.getId());
		assertEquals("anna", read.getUsername());
		read.readByUsername("anna");
		assertEquals(anna.getId(), read.getId());
		// Reading by username also loads the salt.
		assertArrayEquals(anna.getPasswordSalt(), read.getPasswordSalt());
	}

	@Test
	void deleteRemovesUserAndRightsInContext() throws Exception
	{
		new Right("", "Read", "R", "DOC", "Y").save();
		new UserRightContext("", anna.getId(), "Read", "A/B", "x").save();
		anna.delete(anna.getId());
		assertEquals("OK", anna.getMessage());
		// Deleting the user also removes that user's rights in context.
		assertEquals("0", sql("SELECT COUNT(*) FROM userrightscontext"));
		User read = new User();
		read.readByUsername("anna");
		assertEquals("User with this username does not exist.", read.getMessage());
	}

	@Test
	void userManagerListsUsers()
	{
		new User().insert("bert", "N", "pw");
		new User().insert("carl", "Y", "pw");
		new Right("", "Read", "R", "DOC", "Y").save();
		new UserRightContext("", anna.getId(), "Read", "A/B", "x").save();
		UserManager users = new UserManager();
		users.loadAll();
		assertEquals(3, users.getUsers().size());
		// Ids follow insert order, so the second user inserted has id 2.
		assertEquals("bert", users.getUser("2").getUsername());
		assertNull(users.getUser("9"));
		users.loadActive();
		assertEquals("anna", users.getUser("1").getUsername());
		// Only the two users flagged Y count as active.
		assertEquals(2, users.getUsers().size());
		users.loadNonActive();
		assertEquals(1, users.getUsers().size());
		users.loadActiveWithRightContext("Read", "A/B");
		// Only active users who hold this right with this exact context value are listed.
		assertEquals(1, users.getUsers().size());
		assertNotNull(users.getUser(anna.getId()));
	}
}
