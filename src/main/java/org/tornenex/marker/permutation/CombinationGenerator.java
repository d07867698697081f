package org.tornenex.marker.permutation;

import java.math.BigInteger;

/**
 * The combinations of r of the numbers 0 to n - 1, in lexicographic order.
 */
public class CombinationGenerator {

    private int n;

    private int r;

    private int[] current;

    private BigInteger total;

    private BigInteger left;

    public CombinationGenerator(int n, int r) {
        if (r > n || n < 1 || r < 0) {
            throw new IllegalArgumentException("Cannot choose " + r + " of " + n + ".");
        }
        this.n = n;
        this.r = r;
        BigInteger t = BigInteger.ONE;
        for (int i = 0; i < r; i++) {
            t = t.multiply(BigInteger.valueOf(n - i)).divide(BigInteger.valueOf(i + 1));
        }
        total = t;
        left = t;
    }

    /**
     * @return n choose r
     */
    public BigInteger getTotal() {
        return total;
    }

    public boolean hasMore() {
        return left.signum() > 0;
    }

    /**
     * @return the next combination, in increasing order; the array is reused
     */
    public int[] getNext() {
        if (current == null) {
            current = new int[r];
            for (int i = 0; i < r; i++) current[i] = i;
        } else {
            int i = r - 1;
            while (current[i] == n - r + i) i--;
            current[i]++;
            for (int j = i + 1; j < r; j++) current[j] = current[i] + j - i;
        }
        left = left.subtract(BigInteger.ONE);
        return current;
    }
}
