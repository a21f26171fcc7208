/*
 * Turns bytes into Base58 text by repeated division of their unsigned value by 58; an empty array
 * gives an empty string.
 */
package com.galnovex.iuap.portal.integration.client.util;

import java.math.BigInteger;

/**
 * Base58 text of bytes (alphabet without 0, O, I and l), leading zero bytes as '1'.
 */
public class Base58 {

    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
    private static final BigInteger BASE = BigInteger.valueOf(58);

    public static String encode(byte[] input) {
        StringBuilder sb = new StringBuilder();
        // Signum 1 reads the bytes as unsigned; remainders come out least significant first, hence
        // the final reverse.
        BigInteger value = new BigInteger(1, input);
        while (value.signum() > 0) {
            BigInteger[] divRem = value.divideAndRemainder(BASE);
            sb.append(ALPHABET.charAt(divRem[1].intValue()));
            value = divRem[0];
        }
        // Leading zero bytes vanish from the number, so each adds a '1': {0,0,1} gives "2", then
        // "211", reversed "112".
        for (int i = 0; i < input.length && input[i] == 0; i++) {
            sb.append(ALPHABET.charAt(0));
        }
        return sb.reverse().toString();
    }
}
