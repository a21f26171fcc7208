package stubs.solr;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.embedded.JettyConfig;
import org.apache.solr.client.solrj.embedded.JettySolrRunner;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.request.CollectionAdminRequest;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerWrapper;

/**
 * Not a stand-in: starts the real Solr server (solr-core from Maven Central, its own Jetty) in
 * SolrCloud mode, with ZooKeeper inside it on 127.0.0.1:(port + 2), and one collection,
 * collection1, whose schema holds the fields 001_com's README example indexes. The node registers
 * itself as 127.0.0.1:(port + 1)/solr; 127.0.0.1:port/solr opens on the same server once
 * collection1 is ready. The Solr home is written to a new temporary folder at every start, so the
 * index starts empty.
 */
public class SolrServerLauncher {

  public static void main(String[] args) throws Exception {
    int port = Integer.parseInt(args[0]);
    int nodePort = port + 1;
    String zkHost = "127.0.0.1:" + (port + 2);
    Path home = Files.createTempDirectory("solr-home");
    Path conf = Files.createDirectories(home.resolve("conf"));
    for (String name : new String[] {"solrconfig.xml", "schema.xml"}) {
      try (InputStream in = SolrServerLauncher.class.getResourceAsStream(name)) {
        Files.copy(in, conf.resolve(name));
      }
    }
    Files.write(home.resolve("solr.xml"), ("<solr><solrcloud><str name=\"host\">127.0.0.1</str><int name=\"hostPort\">"
        + nodePort + "</int><str name=\"hostContext\">solr</str><str name=\"zkHost\">" + zkHost
        + "</str></solrcloud></solr>").getBytes("UTF-8"));
    Files.write(home.resolve("zoo.cfg"), ("tickTime=2000\nclientPortAddress=127.0.0.1\nclientPort=" + (port + 2) + "\n").getBytes("UTF-8"));
    System.setProperty("solr.log.dir", home.toString());
    System.setProperty("zookeeper.admin.enableServer", "false");
    System.setProperty("zkRun", "");
    System.setProperty("bootstrap_confdir", conf.toString());
    System.setProperty("collection.configName", "collection1");

    JettyConfig config = JettyConfig.builder().setHost("127.0.0.1").setPort(nodePort).setContext("/solr")
        .stopAtShutdown(true).build();
    final HandlerWrapper[] handlers = new HandlerWrapper[1];
    JettySolrRunner solr = new JettySolrRunner(home.toString(), config) {
      @Override
      protected HandlerWrapper injectJettyHandlers(HandlerWrapper chain) {
        return handlers[0] = chain;
      }
    };
    solr.start();
    try (SolrClient client = new HttpSolrClient.Builder(solr.getBaseUrl().toString()).build()) {
      CollectionAdminRequest.createCollection("collection1", "collection1", 1, 1).process(client);
    }
    Server server = handlers[0].getServer();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("127.0.0.1");
    connector.setPort(port);
    server.addConnector(connector);
    connector.start();
  }
}
