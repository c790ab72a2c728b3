package unnamed;

import java.util.Random;

/**
 * The game's one source of random numbers.
 */
final class RandomUtil {
    private static final Random random = new Random();

    /** Uniform in 0..n-1; 0 when n <= 0. */
    static int nextInt(int n) {
        // Random.nextInt throws for n <= 0, so those give 0 instead.
        return n <= 0 ? 0 : random.nextInt(n);
    }

    /** Uniform in -n..n. */
    static int nextSigned(int n) {
        // n = 2 gives nextInt(5) - 2, in -2..2. n = 0 gives 0.
        return nextInt(2 * n + 1) - n;
    }
}
