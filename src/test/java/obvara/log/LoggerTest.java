/*
 * Checks that Logger writes rows into SYSLOGS of a fresh test database and reports a failure
 * through its status and error text instead of throwing.
 */
package obvara.log;

import static org.junit.jupiter.api.Assertions.*;

import obvara.TestDb;

import org.junit.jupiter.api.Test;

class LoggerTest extends TestDb
{
	@Test
	void logAndLogDocumentWriteRows() throws Exception
	{
		Logger logger = new Logger();
		logger.log("a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8", "a9", "a10", "a11", "a12");
		logger.logDocument("doc", "folder", "edm", "anna", "modify", "comment");
		assertEquals(Logger.STATUS_OK, logger.getStatus());
		assertEquals("a12", sql("SELECT action12 FROM SYSLOGS WHERE action1 = ?", "a1"));
		// logDocument is expected to put its first argument in action1, the fourth in action4 and
		// the last in action11, and to leave action6 empty.
		assertEquals("comment", sql("SELECT action11 FROM SYSLOGS WHERE action1 = ? AND action4 = ? AND action6 = ''",
			"doc", "anna"));
		assertNotNull(sql("SELECT timestamp FROM SYSLOGS WHERE action1 = ?", "doc"));
	}

	@Test
	void failureIsReported() throws Exception
	{
		// Dropping a column the insert writes makes the log call fail.
		sql("ALTER TABLE SYSLOGS DROP COLUMN action12");
		Logger logger = new Logger();
		logger.log("a1", "", "", "", "", "", "", "", "", "", "", "");
		assertEquals(Logger.STATUS_ERROR, logger.getStatus());
		assertTrue(logger.getError().contains("SYSLOGS"));
	}
}
