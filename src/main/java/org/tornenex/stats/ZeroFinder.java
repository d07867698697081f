package org.tornenex.stats;

/**
 * Find a zero to the given function within the specified bounds using the bisection method. If the function
 * has no root on the interval, 0 is returned.
 *
 */
public class ZeroFinder {

    private ZeroFinder() {
    }

    public static double bisection(double a, double b, double epsilon, Function function) {
        double c = 0;

        double fa = function.evaluate(a);
        double fb = function.evaluate(b);
        // Ends of the same sign give no bracket. A zero value at either end passes this check.
        if (fa * fb > 0) {
            System.out.println("Function has no root on this interval");
            return 0.0;
        }

        // A zero at the lower end is the root; halving would only keep comparing against it.
        if (fa == 0) {
            return a;
        }

        double fc;
        // Halvings needed to shrink the interval below epsilon, plus one. Example: a=0, b=1,
        // epsilon=0.001 gives log2(1000)≈9.97, then ceil 10, then +1, so 11 iterations.
        int n = (int) (Math.ceil((Math.log(b - a) - Math.log(epsilon)) / Math.log(2)) + 1);
        for (int i = 0; i < n; i++) {
            c = a + 0.5 * (b - a);
            fc = function.evaluate(c);
            if (fa * fc < 0) {
                b = c;
                fb = fc;
            } else if (fa * fc > 0) {
                a = c;
                fa = fc;
            } else {
                // An exact zero at c stops early and c is returned.
                break;
            }
        }
        return c;

    }
}
