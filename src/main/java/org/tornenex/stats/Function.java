package org.tornenex.stats;

/**
 * A function of one variable.
 */
public interface Function {

    double evaluate(double x);
}
