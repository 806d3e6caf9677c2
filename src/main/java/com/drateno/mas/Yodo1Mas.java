/*
 * Names the three ad formats that per-type adapter state is keyed by.
 */
package com.drateno.mas;

public class Yodo1Mas {
    public enum AdType { Reward, Interstitial, Banner }
}
