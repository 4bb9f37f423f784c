package oracle.opatch.opatchlogger;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.opatch.gi.GILogger;

/**
 * Formats and logs messages kept by key in the messages resource.
 */
public class OLogger {

	private static final ResourceBundle MESSAGES =
		ResourceBundle.getBundle("oracle.opatch.opatchlogger.messages");

	/**
	 * @param key the message key
	 * @param args the values put in the message
	 * @return the formatted message
	 */
	public static String getString(String key, Object[] args) {
		return MessageFormat.format(MESSAGES.getString(key), args);
	}

	/**
	 * Writes the formatted message to the session log.
	 * @param key the message key
	 * @param args the values put in the message
	 */
	public static void info(String key, Object[] args) {
		GILogger.log(getString(key, args));
	}
}
