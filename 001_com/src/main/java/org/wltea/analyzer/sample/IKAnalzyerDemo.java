/*
 * Runs IKAnalyzer in smart mode over a fixed mixed Chinese and English sentence and prints each
 * token's offsets, text and type. It follows the TokenStream order: add attributes, reset, loop on
 * incrementToken, end, then close in finally.
 */
package org.wltea.analyzer.sample;

import java.io.IOException;
import java.io.StringReader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.analysis.tokenattributes.TypeAttribute;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.wltea.analyzer.lucene.IKAnalyzer;

public class IKAnalzyerDemo {
  private static final Logger logger = LoggerFactory.getLogger(IKAnalzyerDemo.class);


  @SuppressWarnings("resource")
  public static void main(String[] args) {
    // 构建IK分词器，使用smart分词模式
    Analyzer analyzer = new IKAnalyzer(true);


    // 获取Lucene的TokenStream对象
    TokenStream ts = null;

    try {
      ts = analyzer.tokenStream("myfield", new StringReader("这是一个中文分词的例子，你可以直接运行它！IKAnalyer can analysis english text too"));
      // 获取词元位置属性
      OffsetAttribute offset = ts.addAttribute(OffsetAttribute.class);
      // 获取词元文本属性
      CharTermAttribute term = ts.addAttribute(CharTermAttribute.class);
      // 获取词元类型属性
      TypeAttribute type = ts.addAttribute(TypeAttribute.class);


      // 重置TokenStream（重置StringReader）
      ts.reset();
      // 迭代获取分词结果
      while (ts.incrementToken()) {
        // Each incrementToken call updates the three attribute objects in place, so they hold the
        // current token only inside the loop.
        System.out.println(offset.startOffset() + " - " + offset.endOffset() + " : " + term.toString() + " | " + type.type());
      }
      ts.end();   // Perform end-of-stream operations, e.g. set the final offset.

    } catch (IOException e) {
      logger.error("TokenStream Error", e);
    } finally {
      // 释放TokenStream的所有资源
      if (ts != null) {
        // ts stays null only if tokenStream threw, so close runs just for a created stream; a
        // close failure is logged, not rethrown.
        try {
          ts.close();
        } catch (IOException e) {
          logger.error("TokenStream Error", e);
        }
      }
    }
  }

}
