/*
 * Stores and searches work-request records in the wrtb table through a DBconnector that connect
 * creates, and connect must run first. registerWRM turns an experiment id, a name and a Hashtable
 * of colon-prefixed attributes into one INSERT. queryOWR reads back rows whose pay exceeds a
 * threshold and rebuilds each row as a Hashtable using the same keys. run and finalizeBP do
 * nothing.
 */
package baseProcess.telework;

import dash.DashAgent;
import dash.DashBP;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Matchmaker implements DashBP{

	private DashAgent agent;
	String expID;
	DBconnector dbConnector;
	
	public void setAgent(DashAgent agent){
		this.agent = agent;
	}
	
	public void run() {
		
	}

	public void finalizeBP() {
		
	}
	
	public String connect(Object[] url) {
		dbConnector = new DBconnector((String)url[0]);
		return dbConnector.test();
    }
	
	public void registerWRM(Object[] params) {
		String expID = (String)params[0];
		String name = (String)params[1];
		
		// A missing numeric key becomes SQL NULL through numeric, while a missing text key becomes
		// the text 'null' through escape.
		Hashtable owr = (Hashtable)params[2];
		
		String sql = new StringBuffer("INSERT into wrtb values( ")
			.append(numeric(expID)).append(" ")
			.append(",").append("'").append(DBconnector.escape(name)).append("'")
			.append(",").append(" ").append(numeric(owr.get(":agentID"))).append(" ")
			.append(",").append(" ").append(numeric(owr.get(":orderID"))).append(" ")
			.append(",").append("'").append(DBconnector.escape(owr.get(":skill"))).append("'")
			.append(",").append("'").append(DBconnector.escape(owr.get(":unit"))).append("'")
			.append(",").append(" ").append(numeric(owr.get(":pay"))).append(" ")
			.append(",").append("'").append(DBconnector.escape(owr.get(":place"))).append("'")
			.append(",").append("'").append(DBconnector.escape(owr.get(":startday"))).append("'")
			.append(",").append("'").append(DBconnector.escape(owr.get(":endday"))).append("')")
			.toString();
		
		// The "success" or "failed" result is not passed on to the caller.
		dbConnector.update(sql);
	}	
	
	// Renders a value as an SQL numeric literal, or NULL when absent
	private static String numeric(Object value) {
		if (value == null) return "null";
		// BigDecimal rejects non-numeric text with NumberFormatException, so only a number reaches
		// the SQL; " 1500 " becomes 1500.
		return new BigDecimal(String.valueOf(value).trim()).toString();
	}
	
	public Vector queryOWR(Object[] params) {
		// params[0] must be integer text; "1000" selects rows whose pay is strictly above 1000.
		int pay = Integer.parseInt((String)params[0]);
		String sql = new StringBuffer("SELECT * FROM wrtb WHERE pay > ")
			.append(pay)
			.toString();
		Vector vector = dbConnector.query(sql);
		Vector result = new Vector();
		Enumeration e = vector.elements();
		while(e.hasMoreElements()) {
			// Columns follow the wrtb column order used by registerWRM's INSERT, and column 0, the
			// experiment id, is not copied.
			String[] raw = (String[])e.nextElement();
			// A column that is SQL NULL leaves its attribute out.
			Hashtable h = new Hashtable() {
				// A plain Hashtable throws NullPointerException on a null value, so this override
				// returns null without storing anything.
				public Object put(Object key, Object value) { return value == null ? null : super.put(key, value); }
			};
			h.put("object", "OWR");
			h.put(":agent", raw[1]); //name
			h.put(":agentID", raw[2]); //agentid
			h.put(":orderID", raw[3]); //orderid
			h.put(":skill", raw[4]);
			h.put(":unit", raw[5]);
			h.put(":pay", raw[6]);
			h.put(":place", raw[7]);
			h.put(":startday", raw[8]);
			h.put(":endday", raw[9]);
			
			
			result.add(h);
		}
		
		// When no row matches, the result is an empty Vector.
		return result;
	}
}
