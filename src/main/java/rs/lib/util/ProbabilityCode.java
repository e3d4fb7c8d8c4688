package rs.lib.util;

/**
 * A weighted choice for RandomUtils.weightedChoice: its probability (weight) and the code run when
 * it is chosen, whose result weightedChoice returns.
 */
public class ProbabilityCode {
    public interface Code {
        Object run();
    }

    public float probability;
    public Code code;

    public ProbabilityCode(float probability, Code code) {
        this.probability = probability;
        this.code = code;
    }

    @Override
    public String toString() {
        // Only the probability is printed; the code has no readable form, so it is left out.
        return "ProbabilityCode(probability=" + probability + ")";
    }
}
