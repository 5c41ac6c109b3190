/*
 * Checks the database's rules for new rows in table Pruefung by sending raw INSERT statements over
 * one shared JDBC connection and watching whether each is accepted or rejected. The connection is
 * opened once before all tests and rolled back and closed once after them. Before every test,
 * Basisdaten.initialisieren is run on that connection, so each test starts from the rows it
 * prepares. Tests ending in Ok expect exactly one inserted row, and tests ending in NichtOk expect
 * the insert to throw an SQLException.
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

public class TriggerCTest {

    private static Connection con = null;
    /**
     * JUnit 5 creates a new test instance for each test method by default, so each test gets its
     * own Basisdaten object.
     */
    private Basisdaten basisdaten = new Basisdaten();

    /**
     * Diese Methode wird vor Testbeginn einmal ausgefuehrt und baut die Connection zur Datenbank auf.
     */
    @BeforeAll
    public static void setUpBeforeClass() throws Exception {
        // Runs once per class, so all tests share one database session rather than reconnecting
        // each time.
        con = Verbindung.verbinden();
    }

    /**
     * Diese Methode wird nach Beendigung der Tests einmal ausgefuehrt und beendet die Verbindung zur Datenbank.
     */
    @AfterAll
    public static void tearDownAfterClass() throws Exception {
        Verbindung.verbindungTrennen(con);
    }

    /**
     * Diese Methode initialisiert vor jedem Test die Basisdaten, die zum Testen benoetigt werden.
     */
    @BeforeEach
    public void setUp() throws Exception {
        // Runs before every test, so the outcome of a test does not depend on inserts made by
        // tests that ran earlier.
        basisdaten.initialisieren(con);
    }

    /**
     * Testet ob ein erster Versuch fuer Modul 32 des Studenten 445 mit allen Infos korrekt eingetragen wird.
     */
    @Test
    public void testNeuePruefungOk1() {
        int matnr, mid, versuch, note;
        String datum;

        matnr = 445;
        mid = 32;
        // The single quotes are part of the value so that concatenation yields a SQL string
        // literal, for example '2015-01-01'.
        datum = "'2015-01-01'";
        versuch = 1;
        note = 100;

        // Never read before executeUpdate overwrites it.
        int anzahl = -10;

        try (Statement statement = con.createStatement()) {
            // With the values above, the statement becomes INSERT INTO Pruefung
            // VALUES(445,32,'2015-01-01',1,100), which fills the columns in table order: student,
            // module, date, attempt, grade.
            anzahl = statement.executeUpdate(
                    "INSERT INTO Pruefung VALUES" + "(" + matnr + "," + mid + "," + datum + "," + versuch + "," + note + ")");
            // A failed assertion throws an assertion error rather than an SQLException, so the
            // catch below does not hide it.
            Assertions.assertTrue(anzahl == 1, "statt 1, " + anzahl + "Datensaetze geaendert");

        } catch (SQLException e) {
            // Any SQLException, including a rejection by a database rule, marks this valid exam as
            // wrongly refused.
            Assertions.fail("neue Pruefung ist ok, aber nicht eingefuegt: " + matnr + "," + mid + "," + datum + "," + versuch + "," + note);
        }
    }

    /**
     * Testet ob ein dritter Versuch fuer Modul 12 des Studenten 445 mit allen Infos korrekt
     * eingetragen wird.
     */
    @Test
    public void testNeuePruefungOk2() {
        int matnr, mid, versuch, note;
        String datum;

        matnr = 445;
        mid = 12;
        datum = "'2015-01-01'";
        // A third attempt is expected to succeed here for module 12, while
        // testNeuePruefungNichtOk4 expects a third attempt by student 446 in module 22 to be
        // refused.
        versuch = 3;
        note = 500;

        int anzahl = -10;

        try (Statement statement = con.createStatement()) {
            anzahl = statement.executeUpdate(
                    "INSERT INTO Pruefung VALUES" + "(" + matnr + "," + mid + "," + datum + "," + versuch + "," + note + ")");
            Assertions.assertTrue(anzahl == 1, "statt 1, " + anzahl + "Datensaetze geaendert");

        } catch (SQLException e) {
            Assertions.fail("neue Pruefung ist ok, aber nicht eingefuegt: " + matnr + "," + mid + "," + datum + "," + versuch + "," + note);
        }
    }

    /**
     * Testet ob eine regelgerechte Pruefung vom Studenten 451 korrekt eingetragen wird.
     */
    @Test
    public void testNeuePruefungOk3() {
        int matnr, mid, versuch, note;
        String datum;
        // Same module, date, attempt and grade as in the other tests, but for student 451, so only
        // the student's prepared data decides the outcome.
        matnr = 451;
        mid = 12;
        datum = "'2015-01-01'";
        versuch = 1;
        note = 100;

        int anzahl = -10;

        try (Statement statement = con.createStatement()) {
            anzahl = statement.executeUpdate(
                    "INSERT INTO Pruefung VALUES" + "(" + matnr + "," + mid + "," + datum + "," + versuch + "," + note + ")");
            Assertions.assertTrue(anzahl == 1, "statt 1, " + anzahl + "Datensaetze geaendert");

        } catch (SQLException e) {
            Assertions.fail("neue Pruefung ist ok, aber nicht eingefuegt: " + matnr + "," + mid + "," + datum + "," + versuch + "," + note);
        }
    }

    /**
     * Testet ob die Eintragung einer Pruefung vom Studenten 450 im Modul 21 fehlschlaegt, da der
     * Student endgueltig durchgefallen ist.
     */
    @Test
    public void testNeuePruefungNichtOk1() {
        int matnr, mid, versuch, note;
        String datum;
        matnr = 450;
        mid = 21;
        datum = "'2015-01-01'";
        versuch = 1;
        note = 500;

        try (Statement statement = con.createStatement()) {
            // Here success is the failure case: if executeUpdate returns normally, the next line
            // fails the test, and an SQLException means the database refused the row as expected.
            statement
                    .executeUpdate("INSERT INTO Pruefung VALUES" + "(" + matnr + "," + mid + "," + datum + "," + versuch + "," + note + ")");
            // fail throws an assertion error rather than an SQLException, so the empty catch below
            // only absorbs the expected database rejection.
            Assertions.fail("Pruefung eingefuegt, die nicht ok ist, da endgueltig durchgefallen: " + matnr + "," + mid + "," + datum + "," + versuch + "," + note);

        } catch (SQLException e) {
        }
    }

    /**
     * Testet ob bei zu wenig Leistungspunkten eine Drittsemesterpruefung (Modul 31) vom Studenten 449
     * verwehrt bleibt.
     */
    @Test
    public void testNeuePruefungNichtOk2() {
        int matnr, mid, versuch, note;
        String datum;
        matnr = 449;
        // Module 31 is a third-semester exam, which the database must refuse while student 449
        // lacks enough credit points.
        mid = 31;
        datum = "'2015-01-01'";
        versuch = 1;
        note = 500;

        try (Statement statement = con.createStatement()) {
            statement
                    .executeUpdate("INSERT INTO Pruefung VALUES" + "(" + matnr + "," + mid + "," + datum + "," + versuch + "," + note + ")");
            Assertions.fail("Pruefung eingefuegt, die nicht ok ist, da nicht genuegend Leistungspunkte fuer Drittsemesterpruefung: " + matnr + "," + mid + "," + datum + "," + versuch
                    + "," + note);

        } catch (SQLException e) {
        }
    }

    /**
     * Testet ob ein zweiter Versuch des Studenten 449 fuer das Modul 21 verwehrt bleibt, da noch kein
     * erster Versuch eingetragen wurde.
     */
    @Test
    public void testNeuePruefungNichtOk3() {
        int matnr, mid, versuch, note;
        String datum;
        matnr = 449;
        mid = 21;
        datum = "'2015-01-01'";
        // Attempt 2 with no prior attempt 1 for this student and module must be rejected.
        versuch = 2;
        note = 500;

        try (Statement statement = con.createStatement()) {
            statement
                    .executeUpdate("INSERT INTO Pruefung VALUES" + "(" + matnr + "," + mid + "," + datum + "," + versuch + "," + note + ")");
            Assertions.fail("Pruefung eingefuegt, die nicht ok ist, da noch kein erster Versuch fuer das Modul eingetragen: " + matnr + "," + mid + "," + datum + "," + versuch + "," + note);

        } catch (SQLException e) {
        }
    }

    /**
     * Testet ob ein dritter Versuch des Studenten 446 fuer das Modul 22 verwehrt bleibt, da noch kein
     * zweiter Versuch eingetragen wurde.
     */
    @Test
    public void testNeuePruefungNichtOk4() {
        int matnr, mid, versuch, note;
        String datum;
        matnr = 446;
        mid = 22;
        datum = "'2015-01-01'";
        // Attempt 3 while no attempt 2 exists for student 446 in module 22 must be rejected.
        versuch = 3;
        note = 500;

        try (Statement statement = con.createStatement()) {
            statement
                    .executeUpdate("INSERT INTO Pruefung VALUES" + "(" + matnr + "," + mid + "," + datum + "," + versuch + "," + note + ")");
            Assertions.fail("Pruefung eingefuegt, die nicht ok ist, da noch kein zweiter Versuch fuer das Modul eingetragen: " + matnr + "," + mid + "," + datum + "," + versuch + "," + note);

        } catch (SQLException e) {
        }
    }

    /**
     * Testet ob ein zweiter Versuch des Studenten 446 fuer das Modul 22 verwehrt bleibt, da das Datum des
     * Versuchs vor dem des ersten Versuches liegt.
     */
    @Test
    public void testNeuePruefungNichtOk5() {
        int matnr, mid, versuch, note;
        String datum;
        matnr = 446;
        mid = 22;
        // This date lies before the date of the first attempt, so the attempt order and the date
        // order would disagree and the insert must fail.
        datum = "'2013-10-11'";
        versuch = 2;
        note = 500;

        try (Statement statement = con.createStatement()) {
            statement
                    .executeUpdate("INSERT INTO Pruefung VALUES" + "(" + matnr + "," + mid + "," + datum + "," + versuch + "," + note + ")");
            Assertions.fail("Pruefung eingefuegt, die nicht ok ist, da Datum vor dem Datum des ersten Versuchs liegt: " + matnr + "," + mid + "," + datum + "," + versuch + "," + note);

        } catch (SQLException e) {
        }
    }

    /**
     * Testet ob ein zweiter Versuch des Studenten 446 fuer das Modul 23 verwehrt bleibt, da das Modul
     * bereits im vorherigen Versuch bestanden wurde.
     */
    @Test
    public void testNeuePruefungNichtOk6() {
        int matnr, mid, versuch, note;
        String datum;
        matnr = 446;
        // Module 23 was already passed in an earlier attempt, so a further attempt must be
        // rejected.
        mid = 23;
        datum = "'2015-01-01'";
        versuch = 2;
        note = 500;

        try (Statement statement = con.createStatement()) {
            statement
                    .executeUpdate("INSERT INTO Pruefung VALUES" + "(" + matnr + "," + mid + "," + datum + "," + versuch + "," + note + ")");
            Assertions.fail("Pruefung eingefuegt, die nicht ok ist, da das Modul bereits im vorherigen Versuch bestanden wurde: " + matnr + "," + mid + "," + datum + "," + versuch + "," + note);

        } catch (SQLException e) {
        }
    }
}
