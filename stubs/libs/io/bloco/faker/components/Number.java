// Stand-in for the bloco Faker library (io.bloco.faker): random numbers.
package io.bloco.faker.components;

import java.util.Random;

public class Number {
    private final Random random = new Random();

    /** A random int from min to max, both included. */
    public int positive(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
