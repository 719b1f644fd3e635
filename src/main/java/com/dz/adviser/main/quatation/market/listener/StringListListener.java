/*
 * Three update callbacks, each taking any number of strings.
 */
package com.dz.adviser.main.quatation.market.listener;

public interface StringListListener {
    void onFirstUpdate(String... data);

    void onSecondUpdate(String... data);

    void onThirdUpdate(String... data);

}
