package oracle.opatch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The session's interactive mode and its prompts.
 */
public class OPatchEnv {

	private static boolean interactive = false;
	private static BufferedReader in;

	/**
	 * @param value whether each command is asked for before it runs
	 */
	public static void setInteractive(boolean value) {
		interactive = value;
		in = new BufferedReader(new InputStreamReader(System.in));
	}

	/**
	 * @return whether each command is asked for before it runs
	 */
	public static boolean isInteractive() {
		return interactive;
	}

	/**
	 * Prints the prompt and reads answers until one is known.
	 * @param prompt the question
	 * @return true for an empty answer or y, false for q or when the input ends
	 */
	public static boolean proceedWithOperationDefaultYes(String prompt) {
		while (true) {
			System.out.println(prompt);
			String answer;
			try {
				answer = in.readLine();
			} catch (IOException e) {
				answer = null;
			}
			// With no input left nobody can agree, so the session stops.
			if (answer == null || answer.trim().equalsIgnoreCase("q")) {
				return false;
			}
			if (answer.trim().isEmpty() || answer.trim().equalsIgnoreCase("y")) {
				return true;
			}
		}
	}
}
