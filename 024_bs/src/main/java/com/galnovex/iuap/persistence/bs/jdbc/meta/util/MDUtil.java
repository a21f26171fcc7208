/*
 * Classifies integer metadata type codes through fixed comparisons and keeps no state. Several
 * predicates are built from others: isSimpleType, isLeafType and isSimplePrimitiveType reuse the
 * single-code tests. Codes 1 to 99 form the primitive range, while the codes from 200 up are
 * tested only as single values or small sets.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.util;

public class MDUtil {

    public MDUtil() {
    }

    /*判断是否是bean*/
    public static boolean isMDBean(int type) {
        // Accepts exactly 201, 202 and 206, the codes that isEntityType, isPropertyType and
        // isMDInterface test one by one.
        if (type != 201 && type != 202 && type != 206) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isMDInterface(int type) {
        return type == 206;
    }


    public static boolean isMemo(int type) {
        return type == 30;
    }

    public static boolean isConversionRate(int type) {
        return type == 70;
    }

    public static boolean isSimplePrimitiveType(int type) {
        // Uses the same 1 to 99 range as isPrimitiveType, minus the codes isCustom (56) and
        // isFreedom (59) match; for example 58 passes and 59 does not.
        return type > 0 && type < 100 && type != 56 && type != 59;
    }

    public static boolean isNumericType(int typeValue) {
        // All ten accepted codes lie inside 1 to 99, so any numeric code also passes
        // isPrimitiveType.
        if (typeValue != 2 && typeValue != 10 && typeValue != 11 && typeValue != 6 && typeValue != 4 && typeValue != 13 && typeValue != 12 && typeValue != 31 && typeValue != 52 && typeValue != 35) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isSimpleType(int type) {
        // True for any code from 1 to 99, for 204 (isRefType) and for 203 (isEnumType); 201 and
        // 205, for example, are not simple.
        return !isPrimitiveType(type) && !isRefType(type) && !isEnumType(type) ? false : true;
    }

    public static boolean isDate(int type) {
        // Combines the three single-code tests below: isUFDate, isUFDateEND and isUFDateBegin.
        return type == 33 || type == 38 || type == 37;
    }

    public static boolean isUFDate(int type) {
        return type == 33;
    }

    public static boolean isUFDateEND(int type) {
        return type == 38;
    }

    public static boolean isUFDateBegin(int type) {
        return type == 37;
    }

    public static boolean isRefType(int type) {
        return type == 204;
    }

    public static boolean isEnumType(int type) {
        return type == 203;
    }

    public static boolean isCustomClassType(int type) {
        return type == 209;
    }

    public static boolean isMultilangType(int type) {
        return type == 58;
    }

    public static boolean isPropertyType(int type) {
        return type == 202;
    }

    public static boolean isEntityType(int type) {
        return type == 201;
    }

    public static boolean isCustomEntity(int type) {
        return false;
    }

    public static boolean isUICustom(int type) {
        return type == 57;
    }

    public static boolean isCustom(int type) {
        return type == 56;
    }

    public static boolean isFreedom(int type) {
        return type == 59;
    }

    public static boolean isCollectionType(int type) {
        return type == 205;
    }

    public static boolean isCollectionStyle(int nstyle) {
        // Takes a style value rather than a type code, and only 301 to 304 inclusive pass.
        if (nstyle != 301 && nstyle != 302 && nstyle != 303 && nstyle != 304) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isPrimitiveType(int typeIndex) {
        // Both bounds are exclusive, so 0, negative values and 100 fall outside.
        return typeIndex > 0 && typeIndex < 100;
    }

    public static boolean isLeafType(int type) {
        // && binds tighter than ||, so this reads (primitive and not 56 and not 59) or 203, the
        // same as isSimplePrimitiveType(type) || isEnumType(type).
        return isPrimitiveType(type) && !isCustom(type) && !isFreedom(type) || isEnumType(type);
    }
}
