/*
 * Holds a price range and a largest turnover as three mutable floats, set together by the
 * constructor and one by one by setters, with no check that the minimum is below the maximum.
 */
package com.dz.adviser.main.quatation.entity;

public class KlinePriceCharacter {
    private float minPrice;
    private float maxPrice;
    private float maxTurnover;

    public KlinePriceCharacter(float minPrice, float maxPrice, float maxTurnover) {
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.maxTurnover = maxTurnover;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public float getMaxTurnover() {
        return maxTurnover;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMaxTurnover(float maxTurnover) {
        this.maxTurnover = maxTurnover;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }
}
