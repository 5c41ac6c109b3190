/**
 * Declares the SQL and JUnit dependencies of the trigger tests and exports their package.
 */
open module dbAufgabeTrigger {
	requires java.sql;
	requires org.junit.jupiter.api;
	requires org.junit.platform.suite.api;
	


	exports test;
}
