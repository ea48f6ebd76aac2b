package evvilor.db;

	/**
	 * Describes a location (a host or region) where agents are placed.
	 */
	public class ELocation
		{
		/** Name of the location, as written after the "@" of an agent in the log. */
		protected String mName;
		/** <code>true</code> while the agents in this location are shown in the agency graph. */
		protected boolean mVisible;

		/**
		 * Construct a <CODE>ELocation</CODE> object. A new location is visible.
		 *
		 * @param name Name of the location.
		 */
		public ELocation(String name)
			{
			// Stored as given, with no trimming or case change.
			mName = name;
			// All locations are shown until the user clears one.
			mVisible = true;
			}

		/**
		 * @return Name of the location.
		 */
		public String getName()
			{
			return mName;
			}

		/**
		 * @param visible <CODE>true</CODE> to show the agents in this location in the graph.
		 */
		public void setVisible(boolean visible)
			{
			// The graph filter reads this on its next run; this setter alone redraws nothing.
			mVisible = visible;
			}

		/**
		 * @return <CODE>true</CODE> if the agents in this location are shown in the graph.
		 */
		public boolean isVisible()
			{
			return mVisible;
			}
	}
