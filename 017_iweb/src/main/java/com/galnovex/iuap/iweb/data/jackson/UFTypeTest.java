/*
 * Declares an empty public class with no fields or methods.
 */
package com.galnovex.iuap.iweb.data.jackson;

public class UFTypeTest {
}
