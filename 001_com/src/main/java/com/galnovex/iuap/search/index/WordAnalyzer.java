/*
 * Splits a sentence into words with the IK analyzer and returns the sentence itself followed by
 * each token produced, logging every token's offsets and type at debug level. A fresh analyzer is
 * built and closed on each call, and a read failure is logged rather than thrown.
 */
package com.galnovex.iuap.search.index;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.analysis.tokenattributes.TypeAttribute;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wltea.analyzer.lucene.IKAnalyzer;

public class WordAnalyzer {

  private final static Logger logger = LoggerFactory
      .getLogger(WordAnalyzer.class);

  /**
   * The result always has at least one element. For a sentence yielding tokens t1 and t2 it is
   * [sentence, t1, t2]; if reading fails, the sentence is appended again after whatever tokens
   * were already read.
   */
  public static List<String> analysis(String sentence) {
    Analyzer analyzer = new IKAnalyzer(false);
    List<String> terms = new ArrayList<>();
    terms.add(sentence);
    TokenStream ts = null;
    try {
      ts = analyzer.tokenStream("myfield", new StringReader(sentence));
      OffsetAttribute offset = ts.addAttribute(OffsetAttribute.class);
      CharTermAttribute term = ts.addAttribute(CharTermAttribute.class);
      TypeAttribute type = ts.addAttribute(TypeAttribute.class);
      // Lucene requires reset before the first incrementToken and end after the last one.
      ts.reset();

      while (ts.incrementToken()) {
        if (logger.isDebugEnabled()) {
          logger.debug(
              offset.startOffset() + " - " + offset.endOffset() + " : "
                  + term.toString() + " | " + type.type());
        }

        terms.add(term.toString());
      }
      ts.end();

    } catch (IOException e) {
      logger.error("Fail to parse sentence [" + sentence + "]", e);
      terms.add(sentence);
      closeTokenStream(ts);
      return terms;
    } finally {
      closeTokenStream(ts);
      // The analyzer is created per call, so it is closed here even when tokenizing fails.
      analyzer.close();
    }
    return terms;
  }

  private static void closeTokenStream(TokenStream ts) {
    if (ts != null) {
      try {
        ts.close();
      } catch (IOException e1) {
        if (logger.isDebugEnabled()) {
          logger.debug("Fail to close tokenStram , {}", e1);
        }
      }
    }

  }
}
