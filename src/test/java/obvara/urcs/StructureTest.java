/*
 * Tests the structure tables: levels, level values kept as trees by parent id, contexts built from
 * slash paths of level names, name-value data attached to an owner and owner type, owner types,
 * and the per-table counter that saves draw ids from. Each test starts on an empty database, so
 * ids count from 1 in save order, and the literal ids in the assertions follow from that. Several
 * cases store text with apostrophes, and one breaks the counter to make saves fail.
 */
package obvara.urcs;

import static org.junit.jupiter.api.Assertions.*;

import obvara.TestDb;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class StructureTest extends TestDb
{
	@Test
	void levelSaveLoadByNameDelete()
	{
		Level level = new Level("", "Country");
		level.save();
		assertEquals("OK", level.getMessage());

		Level loaded = new Level();
		loaded.loadByName("Country");
		assertEquals("OK", loaded.getMessage());
		assertEquals(level.getId(), loaded.getId());

		loaded.delete();
		assertEquals("OK", loaded.getMessage());
		Level gone = new Level();
		gone.loadByName("Country");
		// After delete, loading by name finds nothing and leaves the id empty.
		assertEquals("", gone.getId());

		Level quoted = new Level("", "Cote d'Ivoire");
		quoted.save();
		assertEquals("OK", quoted.getMessage());
		gone.loadByName("Cote d'Ivoire");
		assertEquals(quoted.getId(), gone.getId());
	}

	@Test
	void levelManagerListsByName()
	{
		LevelManager levels = new LevelManager();
		levels.loadAll();
		// loadAll on an empty table reports an ERROR message rather than OK with an empty list.
		assertTrue(levels.getMessage().contains("ERROR"));
		new Level("", "Region").save();
		new Level("", "City").save();
		levels.loadAll();
		assertEquals("OK", levels.getMessage());
		// The list is ordered by name: City comes first, although Region was saved first and holds
		// id 1.
		assertEquals("City", ((Level) levels.getLevels().elementAt(0)).getName());
		assertEquals("Region", levels.find("1").getName());
		assertNull(levels.find("3"));
	}

	@Test
	void levelValueTrees()
	{
		// The second argument is the level id; a parent id of "0" marks a top-level value.
		LevelValue europe = new LevelValue("", "1", "Europe", "0");
		europe.save();
		LevelValue germany = new LevelValue("", "2", "Germany", europe.getId());
		germany.save();
		new LevelValue("", "2", "France", europe.getId()).save();
		LevelValue berlin = new LevelValue("", "3", "Berlin", germany.getId());
		berlin.save();
		new LevelValue("", "1", "Asia", "0").save();
		berlin.setLevelValue("Berlin-Mitte");
		berlin.save();
		assertEquals("OK", berlin.getMessage());

		LevelValue loaded = new LevelValue();
		loaded.loadByValue("Berlin-Mitte");
		assertEquals(germany.getId(), loaded.getParentID());
		LevelValue broken = new LevelValue("abc", "1", "Broken", "0");
		broken.loadChildren();
		// A non-numeric id makes loadChildren fail with a message other than OK.
		assertNotEquals("OK", broken.getMessage());
		loaded.loadById(europe.getId());
		// Children come ordered by name, France before Germany, and grandchildren are loaded too,
		// since Germany's child is there without a further call.
		loaded.loadChildren();
		assertEquals("OK", loaded.getMessage());
		LevelValue first = (LevelValue) loaded.getChildren().elementAt(0);
		assertEquals("France", first.getLevelValue());
		LevelValue second = (LevelValue) loaded.getChildren().elementAt(1);
		assertEquals("Berlin-Mitte", ((LevelValue) second.getChildren().elementAt(0)).getLevelValue());

		LevelValueManager manager = new LevelValueManager("Germany");
		assertEquals(germany.getId(), manager.getLevelValue().getId());
		// Lists the level-2 values whose parent is Europe.
		manager.load("2", europe.getId());
		assertEquals(2, manager.getLevelValues().size());

		loaded.delete();
		assertEquals("OK", loaded.getMessage());
		manager.load("2", europe.getId());
		// Deleting Europe also removes its descendants, while the other root, Asia, stays.
		assertEquals(0, manager.getLevelValues().size());
		LevelValue gone = new LevelValue();
		gone.loadByValue("Berlin-Mitte");
		assertEquals("", gone.getId());
		gone.loadByValue("Asia");
		assertNotEquals("", gone.getId());
	}

	private static String[] names(Vector contexts)
	{
		String[] names = new String[contexts.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((Context) contexts.elementAt(i)).getLevelName();
		return names;
	}

	@Test
	void contextTreesPathsAndRenames() throws Exception
	{
		// Levels A to CD get ids 1 to 5 in this order, so level 3, used below, is C.
		for (String name : new String[] {"A", "B", "C", "D", "CD"})
			new Level("", name).save();
		ContextManager manager = new ContextManager("Anna's web");
		// Shared prefixes are created once: the four paths give five nodes, A, B, C, D and CD. All
		// combinations lists every node path sorted; getContextPaths keeps only the leaves.
		manager.update(new String[] {"A/B", "A/C", "A/B/D", "A/CD"});
		assertEquals("OK", manager.getMessage());
		manager.loadAll();
		assertEquals(5, manager.getContexts().size());
		assertArrayEquals(new String[] {"A", "A/B", "A/B/D", "A/C", "A/CD"}, manager.getContextPathsAllCombinations());
		assertArrayEquals(new String[] {"A/B/D", "A/C", "A/CD"}, manager.getContextPaths());
		assertArrayEquals(new String[] {"A", "B", "D"}, names(manager.getContextStructure("A/B/D")));
		// D sits under B, so the path A/D is not in the tree and has no structure.
		assertEquals(0, manager.getContextStructure("A/D").size());

		Context d = (Context) manager.getContextStructure("A/B/D").elementAt(2);
		Context loaded = new Context();
		loaded.load(d.getId());
		assertEquals("D", loaded.getLevelName());
		Context again = new Context("", "Anna's web", loaded.getLevelId(), "", loaded.getParentId());
		again.save();
		// A second node with the same root, level and parent is refused.
		assertNotEquals("OK", again.getMessage());
		Context other = new Context("", "intranet", "3", "", "0");
		other.save();
		// The level name is filled in from level 3 on save.
		assertEquals("C", other.getLevelName());

		sql("INSERT INTO userrightscontext (urc_id, urc_userid, urc_rightid, urc_contextvalue) VALUES (?, ?, ?, ?)",
			1, 1, 1, "Anna's web/A/B/D");
		sql("INSERT INTO userrightscontext (urc_id, urc_userid, urc_rightid, urc_contextvalue) VALUES (?, ?, ?, ?)",
			2, 1, 1, "intranet/B");
		// Level b is renamed to X, ignoring case, only in stored values under the given root; the
		// value under intranet keeps its B.
		manager.updateAllContexts("Anna's web", "b", "X");
		assertEquals("Anna's web/A/X/D", sql("SELECT urc_contextvalue FROM userrightscontext WHERE urc_id = 1"));
		assertEquals("intranet/B", sql("SELECT urc_contextvalue FROM userrightscontext WHERE urc_id = 2"));
	}

	@Test
	void typeDataSaveLoadDeleteAndManager()
	{
		TypeData color = new TypeData("", "5", "USER", "color", "Anna's red");
		color.save();
		assertEquals("OK", color.getMessage());
		color.setValue("Anna's blue");
		color.save();
		new TypeData("", "5", "USER", "age", "42").save();
		new TypeData("", "5", "RIGHT", "size", "1").save();
		TypeData loaded = new TypeData();
		loaded.load(color.getId());
		assertEquals("Anna's blue", loaded.getValue());

		TypeDataManager manager = new TypeDataManager();
		manager.load("5", "USER");
		assertEquals(2, manager.getTypeDatas().size());
		// Data is listed by name, so age comes before color.
		assertEquals("age", ((TypeData) manager.getTypeDatas().elementAt(0)).getName());
		// findByName ignores case and returns the same object as findById.
		TypeData found = manager.findByName("COLOR");
		assertSame(found, manager.findById(color.getId()));
		manager.removeTypeData(found);
		assertNull(manager.findByName("color"));
		// removeTypeData changes only the manager's list; adding the entry back lets delete remove
		// both USER rows.
		manager.addTypeData(found);
		manager.delete();
		assertEquals("OK", manager.getMessage());
		manager.load("5", "USER");
		assertEquals(0, manager.getTypeDatas().size());

		TypeData size = new TypeData();
		// Id 3 is the RIGHT row, which the USER delete left in place.
		size.load("3");
		size.delete();
		assertEquals("OK", size.getMessage());
		size.load("3");
		// Loading a deleted id leaves the message empty.
		assertEquals("", size.getMessage());
	}

	@Test
	void savesStopOnFailedSequence() throws Exception
	{
		// Renaming the counter column makes every request for a next sequence fail.
		sql("ALTER TABLE unique_identities ALTER COLUMN ui_identity RENAME TO gone");
		Level level = new Level("", "Country");
		level.save();
		Context context = new Context("", "web", "1", "", "0");
		context.save();
		LevelValue value = new LevelValue("", "1", "Europe", "0");
		value.save();
		TypeData data = new TypeData("", "5", "USER", "color", "red");
		data.save();
		Right right = new Right("", "Read", "R", "DOC", "Y");
		right.save();
		UserRightContext urc = new UserRightContext("", "7", "Read", "Europe", "continent");
		urc.save();
		User user = new User();
		user.insert("anna", "Y", "");
		// Each save names the failed sequence in its message and leaves the id empty.
		for (String message : new String[] {level.getMessage(), context.getMessage(), value.getMessage(),
			data.getMessage(), right.getMessage(), urc.getMessage(), user.getMessage()})
			assertTrue(message.contains("sequence"), message);
		for (String id : new String[] {level.getId(), context.getId(), value.getId(), data.getId(), right.getId(),
			urc.getId(), user.getId()})
			assertEquals("", id);
	}

	@Test
	void ownerTypesLoadOncePerCall() throws Exception
	{
		sql("INSERT INTO owner_types (ot_type) VALUES (?)", "USER");
		sql("INSERT INTO owner_types (ot_type) VALUES (?)", "RIGHT");
		OwnerTypesManager manager = new OwnerTypesManager();
		manager.loadAll();
		// A second loadAll replaces the list instead of appending to it, so two entries remain.
		manager.loadAll();
		assertEquals(2, manager.getOwnerTypes().size());
		// Owner types are ordered by type, so RIGHT comes before USER.
		assertEquals("RIGHT", ((OwnerTypes) manager.getOwnerTypes().elementAt(0)).getType());
	}

	@Test
	void sequencesCountPerTable() throws Exception
	{
		// Each table name has its own counter starting at 1.
		assertEquals("1", SequenceManager.getNextSequence("A"));
		assertEquals("2", SequenceManager.getNextSequence("A"));
		assertEquals("1", SequenceManager.getNextSequence("B"));
		assertEquals("OK", SequenceManager.getMessage());

		ExecutorService requests = Executors.newFixedThreadPool(8);
		Set<String> ids = new HashSet<>();
		// 200 requests on 8 threads must give 200 distinct values, none of them 0.
		for (Future<String> id : requests.invokeAll(Collections.<Callable<String>>nCopies(200, () -> SequenceManager.getNextSequence("C"))))
			ids.add(id.get());
		requests.shutdown();
		assertEquals(200, ids.size());
		assertFalse(ids.contains("0"));
	}
}
