// Stand-in for the bloco Faker library (io.bloco.faker): random test data from java.util.Random.
package io.bloco.faker;

import io.bloco.faker.components.Number;

public class Faker {
    public final Number number = new Number();
}
