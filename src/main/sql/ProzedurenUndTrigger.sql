-- Creates the tables of the base data set in schema TESTNUTZER, the Java routines of
-- datenbank.Prozeduren and the triggers that enforce the rules on Pruefung which TriggerATest,
-- TriggerBTest and TriggerCTest check. Run by ij on a new database (see pom.xml).

CREATE TABLE Studierend (
	matnr INT NOT NULL PRIMARY KEY,
	name VARCHAR(50)
);

CREATE TABLE Modul (
	mid INT NOT NULL PRIMARY KEY,
	name VARCHAR(50),
	semester INT,
	lp INT
);

-- note ist die Note mal 100: 100 bis 400 bestanden, 500 nicht bestanden.
CREATE TABLE Pruefung (
	matnr INT NOT NULL REFERENCES Studierend (matnr),
	mid INT NOT NULL REFERENCES Modul (mid),
	datum DATE NOT NULL,
	versuch INT,
	note INT,
	PRIMARY KEY (matnr, mid, datum)
);

CREATE PROCEDURE ablehnen (IN meldung VARCHAR(200))
	LANGUAGE JAVA PARAMETER STYLE JAVA NO SQL
	EXTERNAL NAME 'datenbank.Prozeduren.ablehnen';

CREATE FUNCTION to_date (text VARCHAR(20)) RETURNS DATE
	LANGUAGE JAVA PARAMETER STYLE JAVA NO SQL RETURNS NULL ON NULL INPUT
	EXTERNAL NAME 'datenbank.Prozeduren.zuDatum';

-- Regel A: nur der letzte Versuch eines Moduls darf geloescht werden.
CREATE TRIGGER LetztePruefungLoeschen NO CASCADE BEFORE DELETE ON Pruefung
	REFERENCING OLD AS alt FOR EACH ROW
	WHEN (EXISTS (SELECT * FROM Pruefung p WHERE p.matnr = alt.matnr AND p.mid = alt.mid AND p.versuch > alt.versuch))
	CALL ablehnen('Pruefung nicht loeschbar, da nicht letzte');

-- Regel B: Matrikelnummer, Modul-Id und Datum bleiben; nur der letzte Versuch darf geaendert werden.
CREATE TRIGGER MatrikelnummerAendern NO CASCADE BEFORE UPDATE OF matnr ON Pruefung
	FOR EACH ROW
	CALL ablehnen('Matrikelnummer in Pruefung nicht aenderbar');

CREATE TRIGGER ModulIdAendern NO CASCADE BEFORE UPDATE OF mid ON Pruefung
	FOR EACH ROW
	CALL ablehnen('Modul-Id in Pruefung nicht aenderbar');

CREATE TRIGGER DatumAendern NO CASCADE BEFORE UPDATE OF datum ON Pruefung
	FOR EACH ROW
	CALL ablehnen('Datum in Pruefung nicht aenderbar');

CREATE TRIGGER LetztePruefungAendern NO CASCADE BEFORE UPDATE ON Pruefung
	REFERENCING OLD AS alt FOR EACH ROW
	WHEN (EXISTS (SELECT * FROM Pruefung p WHERE p.matnr = alt.matnr AND p.mid = alt.mid AND p.versuch > alt.versuch))
	CALL ablehnen('Pruefung nicht aenderbar, da nicht letzte');

-- Regel C: welche neuen Pruefungen eingetragen werden duerfen.
CREATE TRIGGER EndgueltigDurchgefallen NO CASCADE BEFORE INSERT ON Pruefung
	REFERENCING NEW AS neu FOR EACH ROW
	WHEN (EXISTS (SELECT * FROM Pruefung p WHERE p.matnr = neu.matnr AND p.versuch = 3 AND p.note = 500))
	CALL ablehnen('Pruefung nicht einfuegbar, da endgueltig durchgefallen');

CREATE TRIGGER Drittsemesterpruefung NO CASCADE BEFORE INSERT ON Pruefung
	REFERENCING NEW AS neu FOR EACH ROW
	WHEN ((SELECT m.semester FROM Modul m WHERE m.mid = neu.mid) = 3
		AND (SELECT COALESCE(SUM(m.lp), 0) FROM Pruefung p JOIN Modul m ON p.mid = m.mid
			WHERE p.matnr = neu.matnr AND p.note <= 400) < 30)
	CALL ablehnen('Pruefung nicht einfuegbar, da nicht genuegend Leistungspunkte fuer Drittsemesterpruefung');

CREATE TRIGGER VorherigerVersuch NO CASCADE BEFORE INSERT ON Pruefung
	REFERENCING NEW AS neu FOR EACH ROW
	WHEN (neu.versuch > 1 AND NOT EXISTS (SELECT * FROM Pruefung p
		WHERE p.matnr = neu.matnr AND p.mid = neu.mid AND p.versuch = neu.versuch - 1))
	CALL ablehnen('Pruefung nicht einfuegbar, da noch kein vorheriger Versuch fuer das Modul eingetragen');

CREATE TRIGGER DatumVorherigerVersuch NO CASCADE BEFORE INSERT ON Pruefung
	REFERENCING NEW AS neu FOR EACH ROW
	WHEN (EXISTS (SELECT * FROM Pruefung p
		WHERE p.matnr = neu.matnr AND p.mid = neu.mid AND p.versuch = neu.versuch - 1 AND p.datum >= neu.datum))
	CALL ablehnen('Pruefung nicht einfuegbar, da Datum nicht nach dem Datum des vorherigen Versuchs liegt');

CREATE TRIGGER ModulBestanden NO CASCADE BEFORE INSERT ON Pruefung
	REFERENCING NEW AS neu FOR EACH ROW
	WHEN (EXISTS (SELECT * FROM Pruefung p WHERE p.matnr = neu.matnr AND p.mid = neu.mid AND p.note <= 400))
	CALL ablehnen('Pruefung nicht einfuegbar, da das Modul bereits bestanden wurde');
