package evvilor.db;

/**
 * Thrown by <CODE>CAgency</CODE> on an attempt to add a message with an unknown sender or recipient name.
 */
class UnknownAgentException extends RuntimeException
	{
	public UnknownAgentException(String name)
		{
		// The message carries only the name that failed the lookup.
		super("Agent name: " + name);
		}
	}
