package in.co.draroria.db.general;

/**
 * Reports a failure that a client wrapper turns into a return value instead of throwing it.
 */
public class DaffodilDBExceptionHandler {

	public static void handle(String message, String detail, Throwable throwable) {
		System.out.println(message + detail);
		throwable.printStackTrace(System.out);
	}
}
