/*
 * Holds the formula parser and the evaluator visitor for the calling thread only, using two
 * ThreadLocals. Each register call binds an object to the current thread. The getters return it on
 * that thread, or null before registration or after release, which clears both slots.
 */
package com.galnovex.iuap.formula.formulaset;

import com.galnovex.iuap.formula.formulaset.core.EvaluatorVisitor;

public final class FormulaThread {

    private static ThreadLocal m_jepParser = new ThreadLocal();
    private static ThreadLocal m_evaluator = new ThreadLocal();

    public static synchronized void registerJepParser(FormulaParseFather jep_par) {
        m_jepParser.set(jep_par);
    }

    public static synchronized void registerEvVisitor(EvaluatorVisitor jep_par) {
        m_evaluator.set(jep_par);
    }

    public static void release() {
        m_jepParser.set(null);
        m_evaluator.set(null);
    }

    public static FormulaParseFather getCurrentFormulaParser() {
        return (FormulaParseFather) m_jepParser.get();
    }

    public static EvaluatorVisitor getCurrentEvVisitor() {
        return (EvaluatorVisitor) m_evaluator.get();
    }
}
