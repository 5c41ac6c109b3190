/*
 * Holds the Java routines that the database declares in src/main/sql/ProzedurenUndTrigger.sql and
 * runs inside the Derby network server: the procedure through which the triggers on Pruefung
 * refuse a statement, and the function TO_DATE.
 */
package datenbank;

import java.sql.Date;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class Prozeduren {

	/**
	 * SQLState, mit dem ein Trigger eine Anweisung ablehnt. Derby meldet dem Client 38000 mit der
	 * Meldung im Text und haengt die Ausnahme mit diesem SQLState an (getNextException).
	 */
	public static final String ABGELEHNT = "45000";

	private static final DateTimeFormatter TAG_MONAT_JAHR = DateTimeFormatter.ofPattern("dd.MM.yy");

	/**
	 * Prozedur ABLEHNEN: bricht die laufende Anweisung mit der Meldung des Triggers ab.
	 *
	 * @param meldung Grund der Ablehnung
	 */
	public static void ablehnen(String meldung) throws SQLException {
		throw new SQLException(meldung, ABGELEHNT);
	}

	/**
	 * Funktion TO_DATE: liest ein Datum als Tag.Monat.zweistelliges Jahr, '11.10.15' ist der
	 * 11. Oktober 2015.
	 *
	 * @param text Datum im Format TT.MM.JJ
	 * @return das Datum
	 */
	public static Date zuDatum(String text) {
		return Date.valueOf(LocalDate.parse(text, TAG_MONAT_JAHR));
	}
}
