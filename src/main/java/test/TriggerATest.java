/*
 * Checks a database rule that an exam attempt may be deleted only if it is the latest one for its
 * student and module. One connection is opened per class and shared by all tests. Before each test
 * a Basisdaten helper rebuilds the full data set on it, so every test starts from the same rows no
 * matter what earlier tests deleted. Allowed deletes must succeed and remove exactly one row;
 * forbidden deletes must raise an SQLException.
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
public class TriggerATest {

	/**
	 * A new helper per test instance, used only for its initialisieren method and not run as a
	 * test class here.
	 */
	private Basisdaten basisdaten;
	private static Connection con = null;

	public TriggerATest() {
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
		// Wipes and re-inserts all data before every test, undoing the previous test's delete.
		basisdaten.initialisieren(con);
	}

	/*
	 * =============================================================================
	 * Es sollen nur die letzten Pruefungen geloescht werden duerfen
	 */

	@Test
	public void testLetzePruefungenLoeschenOk1() {
		try (Statement statement = con.createStatement()) {

			// Student 444 has a single attempt in module 11, so it is the latest and must be
			// deletable.
			int anzahl = statement.executeUpdate("DELETE FROM Pruefung WHERE matnr=444 AND mid=11 AND versuch=1");

			// A count other than 1 means the row was not found in the data set or more than one
			// row matched.
			Assertions.assertTrue(anzahl == 1, "statt 1, " + anzahl + "Datensaetze geaendert");

		} catch (SQLException e) {
			// Das Loeschen wurde von der Datenbank abgelehnt
			Assertions.fail("Pruefung loeschbar: matnr=444 AND mid=11 AND versuch=1");
		}
	}

	@Test
	public void testLetzePruefungenLoeschenOk2() {
		try (Statement statement = con.createStatement()) {

			// Attempt 2 is the later of the two attempts 444 has in module 12.
			int anzahl = statement.executeUpdate("DELETE FROM Pruefung WHERE matnr=444 AND mid=12 AND versuch=2");

			Assertions.assertTrue(anzahl == 1, "statt 1, " + anzahl + "Datensaetze geaendert");

		} catch (SQLException e) {
			// Das Loeschen wurde von der Datenbank abgelehnt
			Assertions.fail("Pruefung loeschbar: matnr=444 AND mid=12 AND versuch=2");
		}
	}

	@Test
	public void testLetzePruefungenLoeschenOk3() {
		try (Statement statement = con.createStatement()) {

			// Attempt 3 is the last of the three attempts 449 has in module 11.
			int anzahl = statement.executeUpdate("DELETE FROM Pruefung WHERE matnr=449 AND mid=11 AND versuch=3");

			Assertions.assertTrue(anzahl == 1, "statt 1, " + anzahl + "Datensaetze geaendert");

		} catch (SQLException e) {
			// Das Loeschen wurde von der Datenbank abgelehnt
			Assertions.fail("Pruefung loeschbar, da nicht letzte: matnr=449 AND mid=11 AND versuch=3");
		}
	}

	@Test
	public void testLetzePruefungenLoeschenNichtOk1() {

		try (Statement statement = con.createStatement()) {
			// Attempt 1 of module 12 is followed by attempt 2, so the database must refuse; the
			// test passes through the empty catch.
			statement.executeUpdate("DELETE FROM Pruefung WHERE matnr=444 AND mid=12 AND versuch=1");

			Assertions.fail("Pruefung nicht loeschbar, da nicht letzte: matnr=444 AND mid=12 AND versuch=1");
		} catch (SQLException e) {
		} // es wurde leider eine Datenbanksystemmeldung ausgegeben
	}

	@Test
	public void testLetzePruefungenLoeschenNichtOk2() {

		try (Statement statement = con.createStatement()) {
			// Attempt 2 of 449 in module 11 precedes attempt 3, so this delete must be refused as
			// well.
			statement.executeUpdate("DELETE FROM Pruefung WHERE matnr=449 AND mid=11 AND versuch=2");
			Assertions.fail("Pruefung nicht loeschbar, da nicht letzte: matnr=449 AND mid=11 AND versuch=2");
		} catch (SQLException e) {
		} // es wurde leider eine Datenbanksystemmeldung ausgegeben

	}
}
