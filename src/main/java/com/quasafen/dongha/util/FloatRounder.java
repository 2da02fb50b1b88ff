/*
 * Rounds half-up to scale decimals, e.g. 2.45 at scale 1 gives 2.5; a negative scale acts as 0.
 */
package com.quasafen.dongha.util;

import java.math.BigDecimal;

public class FloatRounder {
	public static float round(float value, int scale) {
		if (scale < 0) {
			scale = 0;
		}
		return new BigDecimal(Float.toString(value)).divide(new BigDecimal("1"), scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}
}
