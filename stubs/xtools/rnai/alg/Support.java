/*
 * Replacement for a type of the RNAi tools of RIGER, which no package registry serves, written
 * from what RigerAnalysis calls: how hairpin scores are turned into the scores that weigh the running sum.
 */
package xtools.rnai.alg;

public interface Support {

    double transform(double score);

    class Helper {
        private Helper() {
        }

        /**
         * @param name "asis" for the scores as they are
         * @throws IllegalArgumentException for another name
         */
        public static Support lookup(String name) {
            if ("asis".equals(name)) {
                return new Support() {
                    public double transform(double score) {
                        return score;
                    }
                };
            }
            throw new IllegalArgumentException("Unknown support " + name + ".");
        }
    }
}
