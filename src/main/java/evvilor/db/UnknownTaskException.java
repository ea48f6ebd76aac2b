package evvilor.db;

/**
 * Signals an unknown task ID.
 */
class UnknownTaskException extends RuntimeException
	{
	public UnknownTaskException(int id)
		{
		// The message carries only the numeric task ID.
		super("Task ID: " + id);
		}
	}
