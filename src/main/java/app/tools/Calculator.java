/*
 * Evaluates arithmetic text with a javaluator DoubleEvaluator that adds square root, cube root,
 * factorial, combination and permutation functions, and an optional degree mode for sine, cosine
 * and tangent. calculate first runs the input through normalizeExpression, which adjusts
 * parentheses and inserts implicit multiplication. It then evaluates the result, stores the value
 * in lastResult and trims long fractions so the text stays near twelve characters. Every instance
 * shares the static DecimalFormat patterns. degreeMode is read on each evaluation, so changing it
 * affects later calls without rebuilding the evaluator.
 */
package app.tools;

import com.fathzer.soft.javaluator.DoubleEvaluator;
import com.fathzer.soft.javaluator.Function;
import com.fathzer.soft.javaluator.Parameters;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import common.util.StringUtils;

public class Calculator {
    /**
     * fractionFormat2 to fractionFormat10 each keep at most that many fraction digits and drop
     * trailing zeros. None requires an integer digit, so 0.5 prints as ".5".
     */
    public static DecimalFormat fractionFormat2;
    public static DecimalFormat fractionFormat3;
    public static DecimalFormat fractionFormat4;
    public static DecimalFormat fractionFormat5;
    public static DecimalFormat fractionFormat6;
    public static DecimalFormat fractionFormat7;
    public static DecimalFormat fractionFormat8;
    public static DecimalFormat fractionFormat9;
    public static DecimalFormat fractionFormat10;

    /**
     * Each function has the same minimum and maximum argument count: one for "!", sqrt and crt,
     * two for comb and permu.
     */
    public final Function factorialFunction = new Function("!", 1, 1);
    public final Function sqrtFunction = new Function("sqrt", 1, 1);
    public final Function cbrtFunction = new Function("crt", 1, 1);
    public final Function combFunction = new Function("comb", 2, 2);
    public final Function permuFunction = new Function("permu", 2, 2);
    public DoubleEvaluator evaluator;
    public Parameters grammar;



    static {
        Calculator.fractionFormat2 = new DecimalFormat(".##");
        Calculator.fractionFormat3 = new DecimalFormat(".###");
        Calculator.fractionFormat4 = new DecimalFormat(".####");
        Calculator.fractionFormat5 = new DecimalFormat(".#####");
        Calculator.fractionFormat6 = new DecimalFormat(".######");
        Calculator.fractionFormat7 = new DecimalFormat(".#######");
        Calculator.fractionFormat8 = new DecimalFormat(".########");
        Calculator.fractionFormat9 = new DecimalFormat(".#########");
        Calculator.fractionFormat10 = new DecimalFormat(".##########");
    }

    /**
     * The five functions go into the grammar before the evaluator is built from it. The
     * evaluator's override then recognises them by reference identity with these fields.
     */
    public Calculator() {
        this.lastResult = 0;
        this.degreeMode = false;
        this.grammar =  DoubleEvaluator.getDefaultParameters();
        this.grammar.add(this.sqrtFunction);
        this.grammar.add(this.factorialFunction);

        this.grammar.add(this.cbrtFunction);
        this.grammar.add(this.combFunction);
        this.grammar.add(this.permuFunction);

        this.evaluator = new DoubleEvaluator(this.grammar) {
            @Override
            public Double evaluate(Function f, Iterator<Double> evaluatedArgumentIterator, Object userObject) {


                // Each argument is unboxed straight to double, so it must arrive as a Double.
                if (f == sqrtFunction) return Math.sqrt(evaluatedArgumentIterator.next());
                else if (f == cbrtFunction) return Math.cbrt(evaluatedArgumentIterator.next());
                else if (f == combFunction) {
                    // comb gives n!/(r!(n-r)!) from the first two arguments, each truncated to
                    // int. comb(5,2) is 120/(2*6) = 10, and comb(5.9,2) truncates 5.9 to 5 and
                    // gives the same.
                    double r;
                    double n;
                    List<Double> arguments = new ArrayList<Double>();
                    while (evaluatedArgumentIterator.hasNext()) {
                        arguments.add(evaluatedArgumentIterator.next());
                    }
                    n = arguments.get(0);
                    r = arguments.get(1);

                    return (factorial((int)n) /(factorial((int)r) * factorial((int)(n-r))) );
                }
                else if(f == permuFunction) {
                    // permu gives n!/(n-r)! on the same truncated arguments, so permu(5,2) is
                    // 120/6 = 20.
                    double r;
                    double n;
                    List<Double> arguments = new ArrayList<Double>();
                    while (evaluatedArgumentIterator.hasNext()) {
                        arguments.add(evaluatedArgumentIterator.next());
                    }
                    n= arguments.get(0);
                    r = arguments.get(1);

                    return ( factorial((int)n) /factorial((int)(n-r)) );
                }
                else if(f == factorialFunction) {
                    // Unlike the factorial method, "!" multiplies 2 through x in a loop. 3.5 gives
                    // 2*3 = 6, and any x below 2, negatives included, gives 1 instead of throwing.
                    double product = 1;
                    double x = evaluatedArgumentIterator.next();

                    for(int i=2; i<=x; i++) {
                        product *= i;
                    }
                    return product;
                } else if (degreeMode && (f == SINE || f == COSINE || f == TANGENT)) {
                    // In degree mode the angle goes in as degrees.
                    return super.evaluate(f, Collections.singletonList(Math.toRadians(evaluatedArgumentIterator.next())).iterator(), userObject);
                } else return super.evaluate(f, evaluatedArgumentIterator, userObject);
            }
        };
    }

    // Balances parentheses and inserts implicit multiplication between adjacent groups
    public String normalizeExpression(String str) {
        // p counts opening and q counts closing parentheses. Each "(" then gains a ")" at the end
        // and each ")" a "(" at the front. So "2)(3" becomes "(2)(3)", and an already paired "(2)"
        // becomes "((2))" with the same value.
        int p = 0;
        int q = 0;
        for (int i=0; i<str.length(); i++) {
            if (str.charAt(i) == '(') p++;
            else if (str.charAt(i) == ')') q++;
        }
        while (p>0) {
            str = str + ")";
            p--;
        }
        while (q>0) {
            str = "(" + str;
            q--;
        }
        // Copies the text one character at a time, adding "*" between ")(" and "1" inside "()".
        // "(2)(3)" becomes "(2)*(3)", and "()" becomes "((1))" after padding.
        String res = "";
        for (int i=0; i<str.length(); i++) {
            res = StringUtils.newBuilder(res).append(str.charAt(i)).toString();
            if (i != (str.length()-1)){
                if ((str.charAt(i) == ')')  && (str.charAt(i+1) == '(')){
                    res = res + "*";
                }
                if ((str.charAt(i) == '(')  && (str.charAt(i+1) == ')')){

                    res = res + "1";
                }
            }

        }
        return res;
    }


    public String calculate(String expression, String input) {
        String str = "Error";
        try {
            // Any exception from normalizing or evaluating is caught below. That leaves str as
            // "Error" and lastResult unchanged.
            double res = this.evaluator.evaluate(this.normalizeExpression(input));
            this.lastResult = res;
            str = String.valueOf(res);
            final String[] split = str.split("\\.");
            if (split.length > 1) {
                // p is the room left for fraction digits in twelve characters after the integer
                // part and the point. For "3.14159265358979", p is 10, so the 14 fraction digits
                // trigger formatting to "3.1415926536".
                int p = 12 - split[0].length() - 1;
                final int length = split[1].length();
                if (p < length) {
                    DecimalFormat pattern;
                    // p of 1 or 2 uses two digits and 3 to 9 use p digits. Anything else uses ten,
                    // including p of zero or below from an integer part of eleven or more
                    // characters.
                    switch (p) {
                        case 1:
                        case 2: {
                            pattern = fractionFormat2;
                            break;
                        }
                        case 3: {
                            pattern = fractionFormat3;
                            break;
                        }
                        case 4: {
                            pattern = fractionFormat4;
                            break;
                        }
                        case 5: {
                            pattern = fractionFormat5;
                            break;
                        }
                        case 6: {
                            pattern = fractionFormat6;
                            break;
                        }
                        case 7: {
                            pattern = fractionFormat7;
                            break;
                        }
                        case 8: {
                            pattern = fractionFormat8;
                            break;
                        }
                        case 9: {
                            pattern = fractionFormat9;
                            break;
                        }
                        default: {
                            pattern = fractionFormat10;
                            break;
                        }
                    }
                    str = pattern.format(this.lastResult);
                    // This puts back the "0" that the patterns drop, for an integer part of "0" or
                    // "-0".
                    if (split[0].length() == 1 & str.substring(0, 1).equals(".")) {
                        str = "0" + str;
                    } else if (str.startsWith("-.")) {
                        str = "-0" + str.substring(1);
                    }
                }
            }
        }
        catch (Exception ex) {
        }
        return str;

    }

    /**
     * lastResult holds the value of the most recent successful calculate; failures leave it
     * untouched.
     */
    public double lastResult;
    public boolean degreeMode;

    /**
     * Works in double, so results are exact up to 22! and approximate beyond. A negative n, as
     * comb and permu give for r greater than n, has no factorial and throws.
     */
    public final double factorial(int n) {
        if (n < 0) throw new ArithmeticException("factorial of " + n);
        if (n == 0 || n == 1) return 1;
        return n * factorial(n-1);
    }



}
