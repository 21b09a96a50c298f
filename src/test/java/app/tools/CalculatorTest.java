/*
 * Unit tests for Calculator.calculate and normalizeExpression, run on the plain JVM with an empty
 * first argument. They cover the calculator's own functions, degree mode, bracket repair, cutting
 * long results to twelve characters, and the Error string returned for input that cannot be
 * evaluated.
 */
package app.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalculatorTest {

    private final Calculator calculator = new Calculator();

    @Test
    public void ownFunctionsEvaluate() {
        assertEquals("4.0", calculator.calculate("", "sqrt(16)"));
        assertEquals("3.0", calculator.calculate("", "crt(27)"));
        assertEquals("10.0", calculator.calculate("", "comb(5,2)"));
        assertEquals("20.0", calculator.calculate("", "permu(5,2)"));
        // !(4.5) gives 24.0, the factorial of 4, so the fraction is dropped.
        assertEquals("24.0", calculator.calculate("", "!(4.5)"));
        assertEquals("7.0", calculator.calculate("", "3+sqrt(16)"));
    }

    @Test
    public void combAndPermuPastTwelveAndWithRAboveN() {
        // With n past twelve, comb(15,3) = 455 and permu(15,3) = 15·14·13 = 2730. An r above n
        // gives Error.
        assertEquals("455.0", calculator.calculate("", "comb(15,3)"));
        assertEquals("2730.0", calculator.calculate("", "permu(15,3)"));
        assertEquals("Error", calculator.calculate("", "comb(2,5)"));
    }

    @Test
    public void degreeModeTakesTrigAnglesInDegrees() {
        calculator.degreeMode = true;
        assertEquals("1.0", calculator.calculate("", "sin(90)"));
        assertEquals("2.0", calculator.calculate("", "1+sin(90)"));
    }

    @Test
    public void normalizeBalancesParenthesesAndJoinsGroups() {
        // An unmatched close bracket gets an opening bracket at the front, and a close followed by
        // an open gets a multiply between them. A lone open bracket is closed around 1.
        assertEquals("(2)*(3)", calculator.normalizeExpression("2)(3"));
        assertEquals("(1)", calculator.normalizeExpression("("));
        assertEquals("6.0", calculator.calculate("", "2)(3"));
    }

    @Test
    public void longResultsAreCutToTwelveCharactersAndKeepTheirLeadingZero() {
        // Twelve characters, counting the leading 0 and the dot.
        assertEquals("0.3333333333", calculator.calculate("", "1/3"));
        assertEquals("123.45678901", calculator.calculate("", "123.456789012345"));
    }

    @Test
    public void badInputGivesError() {
        assertEquals("Error", calculator.calculate("", "5/"));
        assertEquals("Error", calculator.calculate("", ""));
    }
}
