package evvilor;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/** Test helpers: log files, running on the event thread, finding components. */
public class Swing {

	/** Writes the lines to a new Shift_JIS log file. */
	public static File log(String... lines) throws Exception {
		// A temporary file, deleted when the JVM exits.
		File f = File.createTempFile("agents", ".log");
		f.deleteOnExit();
		Writer w = new OutputStreamWriter(new FileOutputStream(f), "Shift_JIS");
		// Every line, the last included, ends with "\n".
		for (String l : lines) w.write(l + "\n");
		w.close();
		return f;
	}

	public interface Job { void run() throws Exception; }

	/** Runs the job on the event thread, rethrowing what it throws. */
	public static void onEdt(final Job job) throws Exception {
		// Holds what the job threw, since run() cannot throw a checked exception.
		final Exception[] failed = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try { job.run(); } catch (Exception e) { failed[0] = e; }
			}
		});
		if (failed[0] != null) throw failed[0];
	}

	/** All components of the given type under c, in tree order. */
	public static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Each child is added before its own descendants; c itself is never included.
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) found.add(type.cast(k));
			if (k instanceof Container) found.addAll(all((Container) k, type));
		}
		return found;
	}

	public static <T> T first(Container c, Class<T> type) {
		// Throws IndexOutOfBoundsException when there is no such component.
		return all(c, type).get(0);
	}
}
