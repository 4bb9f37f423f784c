package oracle.opatch.opatchckp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * Writes the session's checkpoints to a file, one line each: name, status and description.
 */
public class OPatchGIPatchingCheckPointManager {

	private final Session session;

	/**
	 * @param file the checkpoint file
	 */
	public OPatchGIPatchingCheckPointManager(File file) {
		session = new Session(file);
	}

	/**
	 * @return the session whose checkpoints are kept
	 */
	public Session getOPatchCheckPointSession() {
		return session;
	}

	/**
	 * Adds a checkpoint to the file.
	 * @param name what the checkpoint is for, such as a command
	 * @param status where it stands
	 * @param description more about it, such as the user
	 */
	public void addCheckPoint(String name, OPatchCheckPoint.StateStatus status, String description) {
		session.write(name + " | " + status + " | " + description + "\n", StandardOpenOption.APPEND);
	}

	/**
	 * The checkpoint file of one session.
	 */
	public static class Session {

		private final File file;

		private Session(File file) {
			this.file = file;
		}

		/**
		 * Empties the checkpoint file.
		 */
		public void clearAllCheckpoints() {
			write("", StandardOpenOption.TRUNCATE_EXISTING);
		}

		private void write(String text, StandardOpenOption mode) {
			try {
				Files.writeString(file.toPath(), text, StandardCharsets.UTF_8,
					StandardOpenOption.CREATE, StandardOpenOption.WRITE, mode);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot write the checkpoint file " + file, e);
			}
		}
	}
}
