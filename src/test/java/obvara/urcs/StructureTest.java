package obvara.urcs;

import static org.junit.jupiter.api.Assertions.*;

import obvara.TestDb;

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
		assertEquals("", gone.getId());
	}

	@Test
	void sequencesCountPerTable()
	{
		assertEquals("1", SequenceManager.getNextSequence("A"));
		assertEquals("2", SequenceManager.getNextSequence("A"));
		assertEquals("1", SequenceManager.getNextSequence("B"));
		assertEquals("OK", SequenceManager.getMessage());
	}
}
