/*
 * Checks FixedMath's products against known 16.16 values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/*
  16.16 fixed point from a whole part and ten-thousandths.
 */
public class FixedMathTest {

    @Test
    public void productOfFactorAndFraction() {
        assertEquals(1 << FixedMath.FIXED_SHIFT, FixedMath.toFixedProduct(1, 0, 10000));
        assertEquals(1, FixedMath.toInt(FixedMath.toFixedProduct(2, 0, 5000)));
        // 98304 is 1.5 in 16.16, that is 1.5 * 65536.
        assertEquals(98304, FixedMath.toFixedProduct(1, 1, 5000));
    }
}
