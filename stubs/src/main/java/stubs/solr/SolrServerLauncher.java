package stubs.solr;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.solr.client.solrj.embedded.JettyConfig;
import org.apache.solr.client.solrj.embedded.JettySolrRunner;

/**
 * Not a stand-in: starts the real Solr server (solr-core from Maven Central, its own Jetty) on
 * 127.0.0.1:port/solr with one core, collection1, whose schema holds the fields 001_com's README
 * example indexes. The Solr home is written to a new temporary folder at every start, so the index
 * starts empty.
 */
public class SolrServerLauncher {

  public static void main(String[] args) throws Exception {
    int port = Integer.parseInt(args[0]);
    Path home = Files.createTempDirectory("solr-home");
    Path conf = Files.createDirectories(home.resolve("collection1").resolve("conf"));
    Files.write(home.resolve("solr.xml"), "<solr/>".getBytes("UTF-8"));
    Files.write(home.resolve("collection1").resolve("core.properties"), "name=collection1\n".getBytes("UTF-8"));
    for (String name : new String[] {"solrconfig.xml", "schema.xml"}) {
      try (InputStream in = SolrServerLauncher.class.getResourceAsStream(name)) {
        Files.copy(in, conf.resolve(name));
      }
    }
    JettyConfig config = JettyConfig.builder().setHost("127.0.0.1").setPort(port).setContext("/solr")
        .stopAtShutdown(true).build();
    new JettySolrRunner(home.toString(), config).start();
  }
}
