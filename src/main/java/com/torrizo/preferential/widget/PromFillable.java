/*
 * Contract for views that can be filled from one Promotion.
 */
package com.torrizo.preferential.widget;

import com.torrizo.preferential.data.model.Promotion;

public interface PromFillable {
	public void setupProm(Promotion promotion);
}
