package unnamed;

/**
 * Fixed point arithmetic
 */
public class FixedMath {
    public static final byte FIXED_SHIFT = 16;

    public static long toFixedProduct(int factor, int whole, int frac) {
        // 16.16 fixed point with frac in ten-thousandths: whole 1, frac 5000 gives 98304 (exactly
        // 1.5) before factor.
        return ((whole << FIXED_SHIFT) + (frac * 65536l / 10000l)) * factor;
    }
    
    public static int toInt(long fixed) {
        // Drops the fraction; the shift rounds toward negative infinity.
        return (int)(fixed >> FIXED_SHIFT);
    }    
}
