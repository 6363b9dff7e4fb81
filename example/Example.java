/*
 * The start of the Security library: a short run through users, rights in context, login and
 * logging on the shipped settings in properties/. Run it with
 *   mvn -B -q process-classes exec:exec@example
 */
import obvara.crypto.LoginW32Dll;
import obvara.log.Logger;
import obvara.urcs.Right;
import obvara.urcs.User;
import obvara.urcs.UserRightContext;
import obvara.urcs.UserRightContextManager;
import obvara.util.PropertyManager;

/**
 * Walks once through the library and prints each step's message or result. Settings are
 * initialized and loaded, and LoginW32Dll is set up, before any database call or password work.
 */
public class Example
{
	public static void main(String[] args)
	{
		PropertyManager.init("properties");
		PropertyManager.loadAll();
		LoginW32Dll.init();

		Right right = new Right();
		right.loadByName("ReadDocuments");
		// An empty id after loadByName means no right of that name was found. The right is then
		// created, so a second run reuses the stored one instead of adding another.
		if (right.getId().length() == 0)
		{
			right.setName("ReadDocuments");
			right.setCode("READ");
			right.setType("DOC");
			right.setActive("Y");
			right.save();
		}
		System.out.println("Right ReadDocuments .......... " + right.getMessage() + " (id " + right.getId() + ")");

		User user = new User();
		user.insert("demo", "Y", "secret");
		System.out.println("Create user demo ............. " + user.getMessage());

		// The empty first argument is the id, left for save to assign. The right is given by its
		// name, and the context by a slash path and a level name.
		UserRightContext urc = new UserRightContext("", user.getId(), "ReadDocuments", "Europe/Germany", "country");
		urc.save();
		System.out.println("Right in Europe/Germany ...... " + urc.getMessage());

		User login = new User();
		System.out.println("Login, right password ........ " + login.validate("demo", "secret"));
		// validate only returns false, so the reason for the refusal is read from getMessage
		// afterwards.
		System.out.println("Login, wrong password ........ " + login.validate("demo", "guess") + " (" + login.getMessage() + ")");

		// hasRightInContext is asked only after load has read this user's rights in context.
		UserRightContextManager rights = new UserRightContextManager(user.getId());
		rights.load();
		System.out.println("hasRightInContext ............ "
			+ rights.hasRightInContext("ReadDocuments", "Europe/Germany", "country"));

		Logger logger = new Logger();
		// The twelve positional text fields; empty strings fill the ones this entry does not use.
		logger.log("example", "login", "demo", "", "", "", "", "", "", "", "", "");
		System.out.println("SYSLOGS row .................. "
			+ (logger.getStatus() == Logger.STATUS_OK ? "OK" : logger.getError()));

		// Deleting the demo user at the end lets the example run again, because insert refuses a
		// username that is already taken.
		user.delete(user.getId());
		System.out.println("Delete user demo ............. " + user.getMessage());
	}
}
