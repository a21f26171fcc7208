/*
 * Produces primary-key strings as random UUIDs in their standard 36-character text form.
 */
package iuap.ref.util;

import java.util.UUID;

public class GeneratePKUtil {

    public static String generateId() {
        return UUID.randomUUID().toString();
    }

}
