/*
 * Checks database rules on updating exam rows: only the latest attempt for a student and module
 * may change, and the student number, module id and date must never change. Connection handling
 * and the per-test reset work as in TriggerATest. One connection is shared per class, and
 * Basisdaten.initialisieren restores the full data set before every test, so changes from one test
 * never reach the next. Allowed updates must change exactly one row; forbidden ones pass only if
 * executeUpdate throws an SQLException.
 */
package test;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Die Testklasse testet nur Funktionen, die von einem Trigger ueberwacht werden
 */
public class TriggerBTest {
	/**
	 * Created fresh per test instance; supplies only the initialisieren reset.
	 */
	private Basisdaten basisdaten;
	private static Connection con = null;

	public TriggerBTest() {
		basisdaten = new Basisdaten();
	}

	@BeforeAll
	public static void setUpBeforeClass() throws Exception {

		// Java Verbindung zur Datenbank erzeugen
		con = Verbindung.verbinden();
	}

	@AfterAll
	public static void tearDownAfterClass() throws Exception {

		// Java Verbindung zur Datenbank trennen
		Verbindung.verbindungTrennen(con);
	}

	@BeforeEach
	public void setUp() throws Exception {
		// Restores every row before each test, undoing the previous test's update.
		basisdaten.initialisieren(con);
	}

	/*
	 * =============================================================================
	 * Nur der letzte Pruefungsversuch darf geaendert werden; Matrikelnummer,
	 * Modul-Id und Datum einer Pruefung duerfen nicht geaendert werden
	 */

	// -------------------- Pruefe Updates der letzten Versuche --------------
	@Test
	public void testLetzePruefungenAendernOk1() {
		try (Statement statement = con.createStatement()) {

			// Changes the note on the only attempt 444 has in module 11, which is therefore its
			// latest.
			int anzahl = statement
					.executeUpdate("UPDATE Pruefung SET note = 500 WHERE matnr=444 AND mid=11 AND versuch=1");

			Assertions.assertTrue(anzahl == 1, "statt 1, " + anzahl + "Datensaetze geaendert");

		} catch (SQLException e) {
			// Die Aenderung wurde von der Datenbank abgelehnt
			Assertions.fail("Pruefung aenderbar: matnr=444 AND mid=11 AND versuch=1");
		}
	}

	@Test
	public void testLetzePruefungenAendernOk2() {
		try (Statement statement = con.createStatement()) {

			// Attempt 2 is the later of the two attempts 444 has in module 12.
			int anzahl = statement
					.executeUpdate("UPDATE Pruefung SET note = 500 WHERE matnr=444 AND mid=12 AND versuch=2");

			Assertions.assertTrue(anzahl == 1, "statt 1, " + anzahl + "Datensaetze geaendert");

		} catch (SQLException e) {
			// Die Aenderung wurde von der Datenbank abgelehnt
			Assertions.fail("Pruefung aenderbar: matnr=444 AND mid=12 AND versuch=2");
		}
	}

	@Test
	public void testLetzePruefungenAendernOk3() {
		try (Statement statement = con.createStatement()) {

			// Sets the same note 400 the data set already holds for this row, yet still expects a
			// count of exactly 1.
			int anzahl = statement
					.executeUpdate("UPDATE Pruefung SET note = 400 WHERE matnr=449 AND mid=11 AND versuch=3");

			Assertions.assertTrue(anzahl == 1, "statt 1, " + anzahl + "Datensaetze geaendert");

		} catch (SQLException e) {
			// Die Aenderung wurde von der Datenbank abgelehnt
			Assertions.fail("Pruefung aenderbar: matnr=449 AND mid=11 AND versuch=3");
		}
	}

	// -------------------- Pruefe NichtUpdates der letzten Versuche --------------
	@Test
	public void testLetzePruefungenAendernNichtOk1() {
		try (Statement statement = con.createStatement()) {
			// Attempt 1 is not the latest, since attempt 2 exists for 444 in module 12, so the
			// database must refuse the change.
			statement.executeUpdate("UPDATE Pruefung SET note = 300 WHERE matnr=444 AND mid=12 AND versuch=1");
			Assertions.fail("Pruefung sollte nicht aenderbar sein, da nicht letzte: matnr=444 AND mid=12 AND versuch=1");
		} catch (SQLException e) {

		} // es wurde leider eine Datenbanksystemmeldung ausgegeben
	}

	@Test
	public void testLetzePruefungenAendernNichtOk2() {
		try (Statement statement = con.createStatement()) {
			// Attempt 2 of 449 in module 11 precedes attempt 3, so this update must be refused.
			statement.executeUpdate("UPDATE Pruefung SET note = 300 WHERE matnr=449 AND mid=11 AND versuch=2");
			Assertions.fail("Pruefung sollte nicht aenderbar sein, da nicht letzte: matnr=449 AND mid=11 AND versuch=2");
		} catch (SQLException e) {

		} // es wurde leider eine Datenbanksystemmeldung ausgegeben
	}
	
	// -------------------- Pruefe UpdatePrimaerschluessel --------------
		@Test
		public void testPruefungenAendernMatrikelnummerNichtOk() {
			try (Statement statement = con.createStatement()) {
				// Would move the row to student 451, who has no exam rows in the data set; the
				// change of matnr itself must be refused.
				statement.executeUpdate("UPDATE Pruefung SET matnr = 451 WHERE matnr=444 AND mid=12 AND versuch=1");
				Assertions.fail("Matrikelnummer in Pruefung sollte nicht aenderbar sein");
			} catch (SQLException e) {

			} // es wurde leider eine Datenbanksystemmeldung ausgegeben
		}
		
		
		@Test
		public void testPruefungenAendernModulIdNichtOk() {
			try (Statement statement = con.createStatement()) {
				// Row 444/31/1 is the only attempt for that module, so the latest-attempt rule
				// alone would allow changing it; the refusal has to come from the ban on changing
				// the module id.
				statement.executeUpdate("UPDATE Pruefung SET mid = 32 WHERE matnr=444 AND mid=31 AND versuch=1");
				Assertions.fail("Modul-Id in Pruefung sollte nicht aenderbar sein");
			} catch (SQLException e) {

			} // es wurde leider eine Datenbanksystemmeldung ausgegeben
		}
		
		
		@Test
		public void testPruefungenAendernDatumNichtOk() {
			try (Statement statement = con.createStatement()) {
				// Targets the same single attempt as the module id test, so only the ban on
				// changing the date can make the update fail as expected.
				statement.executeUpdate("UPDATE Pruefung SET datum  = to_date('11.10.15') WHERE matnr=444 AND mid=31 AND versuch=1");
				Assertions.fail("Datum in Pruefung sollte nicht aenderbar sein");
			} catch (SQLException e) {

			} // es wurde leider eine Datenbanksystemmeldung ausgegeben
		}

}
