/*
 * Opens and closes the Derby client connection that the tests share.
 */
package test;

import java.sql.Connection;
import java.sql.DriverManager;

public class Verbindung {
	
	/**Diese Methode stellt die Verbindung zur Datenbank her
	 * 
	 * @return Connection con
	 * */
	 public static Connection verbinden() throws Exception{
		// Loads the Derby network client driver so that DriverManager can resolve the jdbc:derby
		// URL.
		Class.forName("org.apache.derby.jdbc.ClientDriver").getDeclaredConstructor().newInstance();
		// Port 1527; the concatenated pieces form the path
		// F:\workspaces\datenbanken\ProzedurenUndTrigger.
		Connection con = DriverManager.getConnection(
		"jdbc:derby://localhost:1527/F:" + "\\" + "workspaces" + "\\" + "datenbanken" + "\\" + "ProzedurenUndTrigger",
		"testnutzer", "PASSWORT_PLATZHALTER");
		return con;
	}
	 
 	/** Diese Methode rollt alles zurück und beendet die Verbindung zur Datenbank*/
	public static void verbindungTrennen(Connection con) throws Exception {
		 // The null check lets teardown pass when no connection was opened.
		 if (con != null) {
		 // Discards uncommitted work before closing.
		 try {
		 con.rollback();
		 } finally {
		 con.close();
		 }
		 }
		 }
}
