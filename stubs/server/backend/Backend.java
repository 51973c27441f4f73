/*
 * Back-end replacement (test code, not part of the app): what tests call.
 *
 *   Backend.start();             // idempotent; serves 80 and 443 at -Dstub.address (default 127.0.0.1)
 *   Backend.reset();             // back to the seed (stubs/seed), e.g. in @Before
 *   Backend.smsCode("138...");   // the SMS code last issued to a phone, or null
 *   Backend.user("1001");        // an account as JSON text (id, account, password, name, phone, company_num, image)
 *   Backend.feedback();          // stored feedback, JSON array text [{phone, content, time}]
 *   Backend.record("problem", 7) // a record as the app reads it (ban, customer, project, question,
 *                                // huxin, peizhi, huxinquyu, problem, baogao; news, notice), JSON text or null
 *   Backend.stored("customer", 1) // a record with every field the server keeps (also those the
 *                                // app only sends, e.g. hetongarea), JSON text or null
 *   Backend.file("uploads/...")  // bytes served under ApiUrl.imageUrl, or null
 *   Backend.refuse("UpdateList") // the action's next call answers code 1, as a server error does
 *   Backend.breakNext("DownQuestion", "biaoshi") // its next answer lacks the field in the last record
 *
 * Robolectric may load test classes in more than one class loader (one per sandbox), so these
 * calls go to the single Server loaded by the system class loader: one server, one state per JVM.
 */
package backend;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Backend {

	private Backend() {
	}

	public static void start() {
		call("start");
	}

	public static void reset() {
		call("reset");
	}

	public static String smsCode(String phone) {
		return (String) call("smsCode", phone);
	}

	public static String user(String account) {
		return (String) call("user", account);
	}

	public static String feedback() {
		return (String) call("feedback");
	}

	public static String record(String table, int id) {
		return (String) call("record", table, id);
	}

	public static String stored(String table, int id) {
		return (String) call("stored", table, id);
	}

	public static byte[] file(String path) {
		return (byte[]) call("file", path);
	}

	public static void refuse(String action) {
		call("refuse", action);
	}

	public static void breakNext(String action, String field) {
		call("breakNext", action, field);
	}

	private static Object call(String name, Object... args) {
		Class<?> server;
		try {
			server = Class.forName("backend.Server", true, ClassLoader.getSystemClassLoader());
		} catch (ClassNotFoundException e) {
			server = Server.class;
		}
		for (Method m : server.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				try {
					m.setAccessible(true);
					return m.invoke(null, args);
				} catch (InvocationTargetException e) {
					throw new IllegalStateException("backend." + name, e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalStateException("backend.Server has no " + name);
	}
}
