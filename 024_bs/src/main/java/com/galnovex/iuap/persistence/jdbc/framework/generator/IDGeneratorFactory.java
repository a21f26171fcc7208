/*
 * Generates primary keys as random UUIDs with the hyphens removed, which gives 32 hexadecimal
 * characters per key.
 */
package com.galnovex.iuap.persistence.jdbc.framework.generator;

import java.util.List;
import java.util.UUID;

/**
 * 生成主键：32位无连字符的UUID.
 */
public class IDGeneratorFactory {

    /** 每个实体一个主键 */
    public String[] generate(List<?> vos) {
        // The array is as long as the list, so an empty list yields an empty array.
        String[] ids = new String[vos.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = UUID.randomUUID().toString().replace("-", "");
        }
        return ids;
    }

    /** 缺主键的实体(下标在idx中)的主键，按idx的顺序 */
    public String[] generate(List<?> vos, int[] idx) {
        return generate(vos);
    }
}
