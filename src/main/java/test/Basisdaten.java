/*
 * Builds and tears down a fixed data set of students, modules and exam attempts, and checks that
 * the database accepts inserting it. The static connection is opened once per class, after
 * leftover rows are cleared. Before each test, the students and modules are inserted through a
 * fresh statement. Each test then inserts one student's exam rows, and afterwards every row is
 * deleted again. The trigger test classes reuse the same inserts through initialisieren on their
 * own connection, so the data set is defined only here. The field s ties the steps together: every
 * insert method writes through it, so it must be set before any of them runs.
 */
package test;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class Basisdaten {

	/**
	 * Set and closed only by the static lifecycle methods; initialisieren never reads it and works
	 * on the connection passed in instead.
	 */
	private static Connection con = null;
	/**
	 * Statement that every testInsert method writes through; setUp assigns it per test, or
	 * initialisieren assigns it before calling the inserts itself.
	 */
	private Statement s;

	public Basisdaten() {
	}

	@BeforeAll
	public static void setUpBeforeClass() throws Exception {
		con = Verbindung.verbinden();
		// Starts the class from empty tables, whatever an earlier run or test class left behind.
		datenLoeschen(con);
	}

	@AfterAll
	public static void tearDownAfterClass() throws Exception {
		Verbindung.verbindungTrennen(con);
	}

	@BeforeEach
	public void setUp() throws SQLException {
		// A new statement per test, closed again in tearDown.
		s = con.createStatement();
		datenEinfuegen(s);
	}

	@AfterEach
	public void tearDown() throws SQLException {
		// Deletes every row so that the next test's setUp can insert the same students and modules
		// again.
		datenLoeschen(con);
		// s can already be closed when initialisieren ran on this instance, because its
		// try-with-resources closes the statement it stored in the field.
		if (!s.isClosed()) {
			s.close();
		}
	}
	
	
	/**
	 * Loescht alle Daten und fuegt Studierende, Module und Pruefungen neu ein
	 */
	@SuppressWarnings("unused")
	public void initialisieren(Connection con) throws Exception {
		// Starting from empty tables means repeated calls before each trigger test rebuild the
		// same rows, regardless of what the previous test deleted or changed.
		datenLoeschen(con);
		try (Statement s = con.createStatement()) {
			// Must happen before the testInsert calls, which write through the field s rather than
			// through a parameter.
			this.s = s;
			datenEinfuegen(s);
			// Exam rows go in for students 444 to 450 in turn; student 451 gets none.
			testInsert444();
			testInsert445();
			testInsert446();
			testInsert447();
			testInsert448();
			testInsert449();
			testInsert450();
		}
	}
	// Datensaetze loeschen.
	public static void datenLoeschen(Connection connection) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			// Removes attempts from the highest number down, so each deleted row is the latest
			// remaining attempt for its student and module. TriggerATest expects deleting an earlier
			// attempt to be refused while a later one exists. For student 449 in module 11 the order
			// is attempt 3, then 2, then 1.
			for (int i = 3; i > 0; i--) {
				statement.executeUpdate("DELETE FROM Pruefung WHERE versuch =" + i);
			}
			// Students and modules are removed only after all exam rows, which carry their matnr and
			// mid values.
			statement.executeUpdate("DELETE FROM Studierend");
			statement.executeUpdate("DELETE FROM Modul");
		}
	}

	/**
	 * Inserts eight students and fifteen modules; the exam rows of the testInsert methods use
	 * these matnr and mid values, so this must run before them.
	 */
	public void datenEinfuegen(Statement statement) throws SQLException {
		statement.executeUpdate("INSERT INTO Studierend VALUES (444,'Oleg')");
		statement.executeUpdate("INSERT INTO Studierend VALUES (445,'Helga')");
		statement.executeUpdate("INSERT INTO Studierend VALUES (446,'Olga')");
		statement.executeUpdate("INSERT INTO Studierend VALUES (447,'Abdul')");
		statement.executeUpdate("INSERT INTO Studierend VALUES (448,'Sila')");
		statement.executeUpdate("INSERT INTO Studierend VALUES (449,'Sven')");
		statement.executeUpdate("INSERT INTO Studierend VALUES (450,'Erik')");
		statement.executeUpdate("INSERT INTO Studierend VALUES (451,'Sarah')");

		statement.executeUpdate("INSERT INTO Modul VALUES (11,'Grundlagen Programmierung',1,10)");
		statement.executeUpdate("INSERT INTO Modul VALUES (12,'Grundlagen Mathematik',1,10)");
		statement.executeUpdate("INSERT INTO Modul VALUES (13,'Wissenschaftliches Arbeiten',1,5)");
		statement.executeUpdate("INSERT INTO Modul VALUES (14,'Elektrotechnische Grundlagen',1,5)");

		statement.executeUpdate("INSERT INTO Modul VALUES (21,'Fortgeschrittene Programmierung',2,10)");
		statement.executeUpdate("INSERT INTO Modul VALUES (22,'Mathematik fuer Informatik',2,5)");
		statement.executeUpdate("INSERT INTO Modul VALUES (23,'Kommunikationsnetze',2,5)");
		statement.executeUpdate("INSERT INTO Modul VALUES (24,'Physikalische Grundlagen',2,5)");
		statement.executeUpdate("INSERT INTO Modul VALUES (25,'Digitaltechnik',2,5)");

		statement.executeUpdate("INSERT INTO Modul VALUES (31,'Englisch',3,5)");
		statement.executeUpdate("INSERT INTO Modul VALUES (32,'OO Analyse und Design',3,5)");
		statement.executeUpdate("INSERT INTO Modul VALUES (33,'Mathematik fuer TI',3,5)");
		statement.executeUpdate("INSERT INTO Modul VALUES (34,'Algorithmen und Datenstrukturen',3,5)");
		statement.executeUpdate("INSERT INTO Modul VALUES (35,'Datenbanken',3,5)");
		statement.executeUpdate("INSERT INTO Modul VALUES (36,'Rechnerarchitektur',3,5)");

	}

	/**
	 * Each Pruefung row reads as matnr, mid, date, attempt number and note, matching the rows the
	 * trigger tests address by those column names. Attempts of one module are inserted in rising
	 * order; here module 11 gets attempts 1 to 3.
	 */
	@Test
	public void testInsert450() throws SQLException {
		s.executeUpdate("INSERT INTO Pruefung VALUES (450,12,'2013-10-12',1,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (450,12,'2014-02-08',2,400)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (450,13,'2013-10-13',1,330)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (450,11,'2013-10-11',1,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (450,11,'2014-02-09',2,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (450,11,'2014-10-11',3,500)");
	}

	/**
	 * Module 11 has three attempts; the trigger tests use attempt 3 here as a latest attempt and
	 * attempt 2 as a non-latest one.
	 */
	@Test
	public void testInsert449() throws SQLException {
		s.executeUpdate("INSERT INTO Pruefung VALUES (449,11,'2013-10-11',1,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (449,11,'2014-02-09',2,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (449,11,'2014-10-11',3,400)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (449,12,'2013-10-12',1,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (449,12,'2014-02-08',2,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (449,13,'2013-10-13',1,230)");
	}

	/**
	 * Sixteen rows, all single attempts except module 12, which has attempts 1 and 2.
	 */
	@Test
	public void testInsert448() throws SQLException {
		s.executeUpdate("INSERT INTO Pruefung VALUES (448,11,'2013-10-11',1,130)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (448,12,'2013-10-12',1,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (448,12,'2014-02-08',2,330)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (448,13,'2013-10-13',1,230)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (448,14,'2013-10-14',1,370)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (448,21,'2014-02-03',1,100)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (448,22,'2014-02-04',1,200)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (448,23,'2013-02-05',1,170)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (448,24,'2014-02-06',1,330)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (448,25,'2014-02-07',1,270)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (448,31,'2014-10-11',1,130)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (448,32,'2014-10-12',1,100)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (448,33,'2014-10-13',1,130)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (448,34,'2014-10-14',1,230)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (448,35,'2014-10-15',1,130)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (448,36,'2014-10-16',1,230)");
	}

	@Test
	public void testInsert447() throws SQLException {
		s.executeUpdate("INSERT INTO Pruefung VALUES (447,11,'2013-10-11',1,130)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (447,12,'2013-10-12',1,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (447,12,'2014-02-08',2,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (447,13,'2013-10-13',1,100)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (447,14,'2013-10-14',1,200)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (447,21,'2014-02-03',1,270)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (447,23,'2014-02-05',1,170)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (447,24,'2014-02-06',1,230)");
	}

	/**
	 * Modules 11 and 12 each get two attempts, the other modules one.
	 */
	@Test
	public void testInsert446() throws SQLException {
		s.executeUpdate("INSERT INTO Pruefung VALUES (446,11,'2013-10-11',1,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (446,11,'2014-02-09',2,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (446,12,'2013-10-12',1,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (446,12,'2014-02-08',2,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (446,13,'2013-10-13',1,300)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (446,21,'2014-02-03',1,400)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (446,22,'2014-02-04',1,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (446,23,'2014-02-05',1,270)");
	}

	@Test
	public void testInsert445() throws SQLException {
		s.executeUpdate("INSERT INTO Pruefung VALUES (445,11,'2013-10-11',1,130)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (445,12,'2013-10-12',1,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (445,12,'2014-02-08',2,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (445,13,'2013-10-13',1,230)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (445,14,'2013-10-14',1,370)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (445,22,'2014-02-04',1,200)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (445,23,'2014-02-05',1,170)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (445,24,'2014-02-06',1,130)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (445,25,'2014-02-07',1,370)");
	}

	/**
	 * Holds the rows the trigger tests mostly work on: module 11 with a single attempt, module 12
	 * with attempts 1 and 2, and module 31 with a single attempt.
	 */
	@Test
	public void testInsert444() throws SQLException {
		s.executeUpdate("INSERT INTO Pruefung VALUES (444,11,'2013-10-11',1,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (444,12,'2013-10-12',1,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (444,12,'2014-02-08',2,330)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (444,13,'2013-10-13',1,230)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (444,14,'2013-10-14',1,370)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (444,21,'2014-02-03',1,500)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (444,22,'2014-02-04',1,400)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (444,23,'2014-02-05',1,170)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (444,24,'2014-02-06',1,330)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (444,25,'2014-02-07',1,270)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (444,31,'2014-10-11',1,130)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (444,35,'2014-10-15',1,130)");
		s.executeUpdate("INSERT INTO Pruefung VALUES (444,36,'2014-10-16',1,230)");
	}

}
