/*
 * Exercises rights through their objects on a fresh database for each test. It covers rights and
 * right types with their managers, rights that include other rights, and rights a user holds in a
 * context. Ids are assigned from 1 in save order, which the literal ids in the lookups rely on.
 * Writes report OK through getMessage.
 */
package obvara.urcs;

import static org.junit.jupiter.api.Assertions.*;

import obvara.TestDb;

import org.junit.jupiter.api.Test;

class RightsTest extends TestDb
{
	@Test
	void rightSaveLoadDeleteAndManagerLists()
	{
		Right read = new Right("", "Read", "R", "DOC", "Y");
		read.save();
		assertEquals("OK", read.getMessage());
		read.setCode("RD");
		// This save reuses the id the first save assigned, so it changes the stored row: loadById
		// returns code RD, and the list still holds three rights.
		read.save();
		new Right("", "Admin", "A", "SYS", "Y").save();
		new Right("", "Write", "W", "DOC", "N").save();

		Right loaded = new Right();
		loaded.loadById(read.getId());
		assertEquals("RD", loaded.getCode());
		loaded.loadByName("Admin");
		assertEquals("SYS", loaded.getType());

		RightManager rights = new RightManager();
		rights.loadAll();
		// The first entry is the right saved first, not the first by name.
		assertEquals("Read", ((Right) rights.getRights().elementAt(0)).getName());
		assertEquals(3, rights.getRights().size());
		rights.load("DOC");
		assertEquals("DOC", rights.getRightType());
		// Both DOC rights are listed, including Write, which is marked N, so the active flag is
		// not filtered here.
		assertEquals(2, rights.getRights().size());
		assertEquals("Write", rights.find("3").getName());
		// find searches only the last loaded list. Id 2 is Admin, of type SYS, which load("DOC")
		// left out.
		assertNull(rights.find("2"));

		read.delete();
		assertEquals("OK", read.getMessage());
		assertEquals("", read.getId());
		rights.load("DOC");
		assertEquals(1, rights.getRights().size());
		rights.load("NONE");
		// A type with no rights leaves the message empty rather than OK.
		assertEquals("", rights.getMessage());
	}

	@Test
	void rightTypeSaveLoadDeleteAndManager()
	{
		RightType doc = new RightType("DOC", "Documents");
		doc.save();
		assertEquals("OK", doc.getMessage());
		doc.setName("Docs");
		doc.save();
		new RightType("SYS", "System").save();
		RightType loaded = new RightType();
		loaded.load("DOC");
		assertEquals("Docs", loaded.getName());

		RightTypeManager types = new RightTypeManager();
		types.loadAll();
		assertEquals(2, types.getRightTypes().size());
		// find matches the type code regardless of case.
		assertEquals("System", types.find("sys").getName());
		loaded.delete();
		assertEquals("OK", loaded.getMessage());
		types.loadAll();
		assertNull(types.find("DOC"));

		// Apostrophes in both the key and the name must survive save, update, load and delete.
		RightType kids = new RightType("KID'S", "Children's rights");
		kids.save();
		assertEquals("OK", kids.getMessage());
		kids.setName("Kids' rights");
		kids.save();
		loaded.load("KID'S");
		assertEquals("Kids' rights", loaded.getName());
		loaded.delete();
		assertEquals("OK", loaded.getMessage());
	}

	@Test
	void includedRightsSaveDeleteAndList()
	{
		new Right("", "Admin", "A", "SYS", "Y").save();
		new Right("", "Read", "R", "DOC", "Y").save();
		IncludedRight included = new IncludedRight("1", "2");
		included.save();
		assertEquals("OK", included.getMessage());
		IncludedRight twice = new IncludedRight("1", "2");
		twice.save();
		// Saving an identical pair again gives an empty message instead of OK.
		assertEquals("", twice.getMessage());

		IncludedRightManager manager = new IncludedRightManager("1");
		manager.loadAll();
		assertEquals(1, manager.getIncludedRights().size());
		assertEquals("Admin", ((Right) IncludedRightManager.getAllIncludedRights().elementAt(0)).getName());

		included.delete();
		assertEquals("OK", included.getMessage());
		manager.loadAll();
		assertEquals(0, manager.getIncludedRights().size());
		// Once the only inclusion is deleted, loadAll yields an empty list and a message other
		// than OK.
		assertNotEquals("OK", manager.getMessage());
	}

	@Test
	void rightsInContext() throws Exception
	{
		// The user row is inserted directly with id 7, so rights can be granted without creating a
		// User.
		sql("INSERT INTO users (user_id, user_username, user_activeind) VALUES (?, ?, ?)", 7, "anna", "Y");
		new Right("", "Read", "R", "DOC", "Y").save();
		new Right("", "Write", "W", "DOC", "Y").save();
		UserRightContext urc = new UserRightContext("", "7", "Read", "Europe/Germany", "country");
		urc.save();
		assertEquals("OK", urc.getMessage());
		// The right was given by name and is resolved on save to id 1, the first right saved.
		assertEquals("1", urc.getRightID());
		new UserRightContext("", "7", "Write", "Europe", "continent").save();
		urc.setContextValue("Europe/France");
		// The second save updates the same row: the load below sees France, and the user still
		// holds two entries.
		urc.save();

		UserRightContext loaded = new UserRightContext();
		loaded.load(urc.getId());
		assertEquals("Read", loaded.getRight());
		assertEquals("Europe/France", loaded.getContextValue());
		loaded.load("99");
		assertNotEquals("OK", loaded.getMessage());

		// The spaces around the id are expected to be ignored, since the load finds both entries
		// of user 7.
		UserRightContextManager manager = new UserRightContextManager(" 7 ");
		manager.load();
		assertEquals("OK", manager.getMessage());
		assertEquals(2, manager.getUserRightContexts().size());
		assertTrue(manager.hasRightByName("write"));
		assertFalse(manager.hasRightByName("Delete"));
		assertTrue(manager.hasRightByCode("W"));
		assertFalse(manager.hasRightByCode("X"));
		// Right name, context value and level all match regardless of case. Germany is no longer
		// held, and France does not match under another level.
		assertTrue(manager.hasRightInContext("Read", "europe/france", "Country"));
		assertFalse(manager.hasRightInContext("Read", "Europe/Germany", "country"));
		assertFalse(manager.hasRightInContext("Read", "Europe/France", "continent"));
		// getUserRightContext returns the very object held in the list.
		assertSame(manager.getUserRightContext(urc.getId()), manager.getUserRightContexts().elementAt(0));
		manager.addUserRightContext(loaded);
		// Adding an entry whose id is already listed does not grow the list.
		assertEquals(2, manager.getUserRightContexts().size());

		loaded.delete();
		assertEquals("OK", loaded.getMessage());
		manager.load();
		assertEquals(1, manager.getUserRightContexts().size());
		manager.delete();
		assertEquals("OK", manager.getMessage());
		assertEquals("0", sql("SELECT COUNT(*) FROM userrightscontext"));
		UserRightContextManager notNumeric = new UserRightContextManager("x");
		notNumeric.load();
		// A non-numeric user id makes load report an ERROR message.
		assertTrue(notNumeric.getMessage().contains("ERROR"));
	}
}
