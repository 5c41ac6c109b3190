/*
 * Groups the base-data test and the three trigger test classes into one JUnit suite run.
 */
package test;

import org.junit.platform.suite.api.SelectClasses;
import org.junit.platform.suite.api.Suite;
import org.junit.platform.suite.api.SuiteDisplayName;

@Suite
@SuiteDisplayName("Tests zusammengefasst")
@SelectClasses({ Basisdaten.class, TriggerATest.class, TriggerBTest.class, TriggerCTest.class })
public class AllTest {

}
