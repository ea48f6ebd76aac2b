/*
 * Runs SQL against a JDBC URL and opens a new connection for each call, closing it afterwards.
 * Failures are printed and reported by return value rather than thrown: "failed" from test and
 * update, null from query. query gives a Vector with one String[] per result row.
 */
package baseProcess.telework;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

public class DBconnector {
	String url;
	
	public DBconnector(String url) {
		this.url = url;
	}
	
	// Doubles single quotes so a value can be placed inside a quoted SQL literal
	public static String escape(Object value) {
		// A null value becomes the text "null", because String.valueOf renders a null Object that
		// way.
		return String.valueOf(value).replace("'", "''");
	}
	
	public String test() {
		try {  
			         // Loading the class registers the PostgreSQL driver with DriverManager before
			         // the first connection.
			         Class.forName("org.postgresql.Driver");
			         Connection conn =  DriverManager.getConnection(url , "dbuser" ,"");
			         // Creating and closing a statement proves that the connection works; any
			         // exception on the way yields "failed".
			         conn.createStatement().close();
			         conn.close();
			         return "success";
			    } catch (Exception e) {  
			    	System.err.println(e);
			    }
			    return "failed";
	}
	
	public Vector query(String sql) {
		Connection conn = null;
		try {
			conn =  DriverManager.getConnection(url , "dbuser" ,"");
			Statement stmt = conn.createStatement();
			
			ResultSet res = stmt.executeQuery(sql);
			
			Vector vector = new Vector();
			int columns = res.getMetaData().getColumnCount();
			while(res.next()) {
				String[] row = new String[columns];
				for(int i = 1; i <= columns; i++ ) {
					// JDBC columns are numbered from 1 and the array from 0; getString gives null
					// for an SQL NULL.
					row[i-1] = res.getString(i);
				}
				vector.add(row);
			}
			
			res.close();
			stmt.close();
			conn.close();
			return vector;
		} catch (Exception e) {  
			System.err.println(e);
			e.printStackTrace();
		} finally {
			// Closing the connection also closes its statement and result.
			try { if (conn != null) conn.close(); } catch (Exception e) {}
		}
		return null;
	}
	
	public String update(String sql) {
		Connection conn = null;
		try{
			conn =  DriverManager.getConnection(url , "dbuser" ,"");
		    Statement stmt = conn.createStatement();
		    stmt.executeUpdate(sql);
		    
		    stmt.close();   
		    conn.close();
		
			return "success";
			
		} catch (Exception e){
			System.err.println(e);	
			e.printStackTrace();
			return "failed";
		} finally {
			try { if (conn != null) conn.close(); } catch (Exception e) {}
		}
	}
		
}
