package com.quasafen.dongha.util;

import java.math.BigDecimal;

public class FloatRounder {
	public static float round(float f, int i) {
		if (i < 0) {
			i = 0;
		}
		return new BigDecimal(Float.toString(f)).divide(new BigDecimal("1"), i, 4).floatValue();
	}
}
