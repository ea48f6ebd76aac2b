package evvilor.db;

/**
 * Thrown by <CODE>CAgency</CODE> on an attempt to add an agent with an unknown start location.
 */
class UnknownLocationException extends RuntimeException
	{
	public UnknownLocationException(String name)
		{
		// The message carries only the location name that was not found.
		super("Location name: " + name);
		}
	}
