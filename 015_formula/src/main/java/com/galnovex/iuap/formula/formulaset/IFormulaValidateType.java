/*
 * Defines the type descriptors for formula type checking as shared singleton constants, each
 * reporting a Java class, a localized display name and a list of types it accepts in its place.
 * FormulaTypeRuleAnalyser compares them by reference, so a new instance reporting the same class
 * matches none of them. AbstractFormulaValidateType supplies the common toString and an empty
 * compatibility list, which only NUMBER overrides.
 */
package com.galnovex.iuap.formula.formulaset;

import com.galnovex.iuap.formula.formulaset.coretype.Complex;
import com.galnovex.iuap.formula.formulaset.operator.IAddOperator;
import com.galnovex.iuap.formula.formulaset.operator.IDivOperator;
import com.galnovex.iuap.formula.formulaset.operator.IMulOperator;
import com.galnovex.iuap.formula.formulaset.operator.ISubOperator;
import com.galnovex.iuap.formula.formulaset.util.NullZeroNumber;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 验证接口
 */
public interface IFormulaValidateType {
    Class<?> getTypeClass();
    String getDisplayName();
    /**
     * Read by FormulaTypeRuleAnalyser.getReturnType to let a declared type accept other argument
     * types; every constant here returns a non-null list.
     */
    List<IFormulaValidateType> compatiableClasses();
    /**
     * Wildcard: a pair position declared ALL accepts any argument type in the analyser, even
     * though ALL reports the same class as OBJECT.
     */
    IFormulaValidateType ALL = new AbstractFormulaValidateType() {
        @Override
        public Class<?> getTypeClass() {
            return Object.class;
        }

        @Override
        public String getDisplayName() {
            // Display names are looked up by key under formulabase through NCLangRes on each call,
            // so toString depends on that lookup working.
            return NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "IFormulaValidateType-0000");
        }
    };
    /**
     * Type of a null constant; like UNSURE it reports no class, so the two differ only by
     * identity.
     */
    IFormulaValidateType NULL = new AbstractFormulaValidateType() {
        @Override
        public Class<?> getTypeClass() {
            return null;
        }

        @Override
        public String getDisplayName() {
            return NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "IFormulaValidateType-0001");
        }
    };
    /**
     * Catch-all that analyseConstant returns for a value of no other recognized kind.
     */
    IFormulaValidateType OBJECT = new AbstractFormulaValidateType() {
        @Override
        public Class<?> getTypeClass() {
            return Object.class;
        }

        @Override
        public String getDisplayName() {
            return NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "IFormulaValidateType-0002");
        }
    };
    IFormulaValidateType NULLZERONUMBER = new AbstractFormulaValidateType() {
        @Override
        public Class<?> getTypeClass() {
            return NullZeroNumber.class;
        }

        @Override
        public String getDisplayName() {
            return NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "IFormulaValidateType-0003");
        }
    };
    IFormulaValidateType INT = new AbstractFormulaValidateType() {
        @Override
        public Class<?> getTypeClass() {
            return Integer.class;
        }

        @Override
        public String getDisplayName() {
            return NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "IFormulaValidateType-0004");
        }
    };
    IFormulaValidateType STRING = new AbstractFormulaValidateType() {
        @Override
        public Class<?> getTypeClass() {
            return String.class;
        }

        @Override
        public String getDisplayName() {
            return NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "IFormulaValidateType-0005");
        }
    };
    IFormulaValidateType NUMBER = new AbstractFormulaValidateType() {
        @Override
        public Class<?> getTypeClass() {
            return Number.class;
        }

        @Override
        public String getDisplayName() {
            return NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "IFormulaValidateType-0009");
        }
        // Lets a pair declaring NUMBER also accept an INT argument in getReturnType, e.g.
        // {0=NUMBER} matches a call typed {0=INT}; Arrays.asList gives a fixed-size list.
        @Override
        public List<IFormulaValidateType> compatiableClasses() {
            return Arrays.asList(INT);
        }
    };
    IFormulaValidateType BOOLEAN = new AbstractFormulaValidateType() {
        @Override
        public Class<?> getTypeClass() {
            return Boolean.class;
        }

        @Override
        public String getDisplayName() {
            return  NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "IFormulaValidateType-0010");
        }
    };
    IFormulaValidateType COMPLEX = new AbstractFormulaValidateType() {
        @Override
        public Class<?> getTypeClass() {
            return Complex.class;
        }

        @Override
        public String getDisplayName() {
            // Unlike the other constants, returns a fixed class-name string instead of a localized
            // lookup.
            return "nc.vo.formulaset.coretype.Complex";
        }
    };
    IFormulaValidateType LIST = new AbstractFormulaValidateType() {
        @Override
        public Class<?> getTypeClass() {
            return List.class;
        }

        @Override
        public String getDisplayName() {
            return NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "IFormulaValidateType-0011");
        }
    };
    /**
     * Marks a type that cannot be determined; any argument of this type stops
     * FormulaTypeRuleAnalyser, which then returns false or UNSURE.
     */
    IFormulaValidateType UNSURE = new AbstractFormulaValidateType() {
        @Override
        public Class<?> getTypeClass() {
            return null;
        }

        @Override
        public String getDisplayName() {
            return NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "IFormulaValidateType-0012");
        }
    };

    /**
     * The four operator descriptors report the add, subtract, multiply and divide operator
     * interfaces as their classes.
     */
    IFormulaValidateType IADDOPERATOR = new AbstractFormulaValidateType() {
        @Override
        public Class<?> getTypeClass() {
            return IAddOperator.class;
        }

        @Override
        public String getDisplayName() {
            return NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "IFormulaValidateType-0013");
        }
    };

    IFormulaValidateType ISUBOPERATOR = new AbstractFormulaValidateType() {
        @Override
        public Class<?> getTypeClass() {
            return ISubOperator.class;
        }

        @Override
        public String getDisplayName() {
            return NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "IFormulaValidateType-0014");
        }
    };

    IFormulaValidateType IMULOPERATOR = new AbstractFormulaValidateType() {
        @Override
        public Class<?> getTypeClass() {
            return IMulOperator.class;
        }

        @Override
        public String getDisplayName() {
            return NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "IFormulaValidateType-0015");
        }
    };

    IFormulaValidateType IDIVOPERATOR = new AbstractFormulaValidateType() {
        @Override
        public Class<?> getTypeClass() {
            return IDivOperator.class;
        }

        @Override
        public String getDisplayName() {
            return NCLangRes4VoTransl.getNCLangRes().getStrByID("formulabase", "IFormulaValidateType-0016");
        }
    };

    /**
     * Shared base for every constant above; declared inside an interface, it is implicitly public
     * and static.
     */
    abstract class AbstractFormulaValidateType implements IFormulaValidateType{
        @Override
        public String toString(){
            // Formats as display name, semicolon, class name: INT prints its localized name
            // followed by ;java.lang.Integer, and NULL ends in ;null.
            return getDisplayName() + ";" + (getTypeClass() == null ? "null" : getTypeClass().getName());
        }

        @Override
        public List<IFormulaValidateType> compatiableClasses() {
            // Immutable empty list, so by default no other type is accepted in place of this one.
            return Collections.emptyList();
        }
    }
}
