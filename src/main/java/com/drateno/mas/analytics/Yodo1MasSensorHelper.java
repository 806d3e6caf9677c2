/*
 * Holds the success or failure outcome that ad-request logging records.
 */
package com.drateno.mas.analytics;

public class Yodo1MasSensorHelper {
    public enum AdResult { SUCCESS, FAIL }
}
