/*
 * Runs the Spring-configured dynamic data source, its provider and the data source service against
 * a local MariaDB and ZooKeeper, checking which URL and catalog a connection reaches for each
 * tenant and account. Tenant and accnum are set on InvocationInfoProxy before each connection and
 * reset after every test, so no test inherits another's tenant. Changes made through the service
 * reach the provider asynchronously, so the tests poll for up to about ten seconds before
 * asserting.
 */
package com.galnovex.iuap.dynamicds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.iuap.dynamicds.ds.DynamicDataSource;
import com.galnovex.iuap.dynamicds.ds.MutiInsDataSourceProvider;
import com.galnovex.iuap.dynamicds.exception.DynamicDsException;
import com.galnovex.iuap.dynamicds.parser.DynamicDsConfigParser;
import com.galnovex.iuap.dynamicds.schemas.DynamicSchemasProvider;
import com.galnovex.iuap.dynamicds.service.IDynamicDataSourceService;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/** The program's dynamicDataSource, provider and service against MariaDB and ZooKeeper. */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class DynamicDataSourceTest {

	@Autowired
	@Qualifier("dynamicDataSource")
	private DataSource dynamicDataSource;

	@Autowired
	private MutiInsDataSourceProvider dataSourceProvider;

	@Autowired
	private IDynamicDataSourceService dynamicDataSourceService;

	@After
	public void resetContext() {
		InvocationInfoProxy.reset();
	}

	/** "url database": the pool's own url and the catalog the interceptor set. */
	private String reach(String tenant, String accnum) throws Exception {
		// Reset first so parameters from an earlier call do not carry over, then set the tenant
		// and account that routing reads.
		InvocationInfoProxy.reset();
		InvocationInfoProxy.setTenantid(tenant);
		InvocationInfoProxy.setParameter("accnum", accnum);
		try (Connection con = dynamicDataSource.getConnection();
				ResultSet rs = con.createStatement().executeQuery("SELECT DATABASE()")) {
			rs.next();
			return con.getMetaData().getURL().replaceAll("\\?.*", "") + " " + rs.getString(1);
		}
	}

	private String awaitReach(String expected, String tenant, String accnum) throws Exception {
		String got = null;
		// At most 100 tries with a 100 ms sleep after each miss, about ten seconds; the last
		// result is returned so a timeout shows up in the caller's assertion.
		for (int i = 0; i < 100 && !expected.equals(got); i++, Thread.sleep(100)) {
			got = reach(tenant, accnum);
		}
		return got;
	}

	@Test
	public void routesEachTenantToItsDataSourceAndCatalog() throws Exception {
		assertEquals("jdbc:mariadb://127.0.0.1:3306/backend_ta backend_ta", reach("backend_ta", null));
		assertEquals("jdbc:mariadb://127.0.0.1:3306/backend_tb backend_tb", reach("backend_tb", null));
		// no tenant: the program's own data source (its pooled connection keeps the catalog it had)
		assertTrue(reach(null, null).startsWith("jdbc:mariadb://127.0.0.1:3306/backend "));
	}

	@Test
	public void mappingAddedAndRemovedInZooKeeperIsUsedWithoutRestart() throws Exception {
		// Clears what an earlier run may have left, mapping before data source, so the add below
		// starts from nothing.
		dynamicDataSourceService.deleteDataSourceMapping("backend_tc", "001", "dsTenantC");
		dynamicDataSourceService.deleteDataSource("dsTenantC");
		Map<String, String> conf = new HashMap<String, String>();
		conf.put("driverClassName", "org.mariadb.jdbc.Driver");
		conf.put("url", "jdbc:mariadb://127.0.0.1:3306/backend_tc");
		conf.put("username", "backend");
		conf.put("password", "backend");
		conf.put("defaultCatalog", "backend_tc");
		// Maps tenant backend_tc with account 001 to a new data source dsTenantC built from this
		// configuration.
		dynamicDataSourceService.addDataSourceMapping("backend_tc", "001", "dsTenantC", conf);
		assertEquals("jdbc:mariadb://127.0.0.1:3306/backend_tc backend_tc", awaitReach(
				"jdbc:mariadb://127.0.0.1:3306/backend_tc backend_tc", "backend_tc", "001"));
		// the reload keeps the tenants whose data sources the node only names
		assertEquals("jdbc:mariadb://127.0.0.1:3306/backend_ta backend_ta", reach("backend_ta", null));
		try {
			// A second add of the same mapping must be refused with DynamicDsException.
			dynamicDataSourceService.addDataSourceMapping("backend_tc", "001", "dsTenantC", conf);
			fail("a mapping is added twice");
		} catch (DynamicDsException e) {
			assertEquals("datasource relation is exist!", e.getMessage());
		}

		dynamicDataSourceService.deleteDataSourceMapping("backend_tc", "001", "dsTenantC");
		// With the mapping gone the tenant falls back to the default data source, whose URL ends
		// in backend, while the catalog reported is still backend_tc.
		assertEquals("jdbc:mariadb://127.0.0.1:3306/backend backend_tc", awaitReach(
				"jdbc:mariadb://127.0.0.1:3306/backend backend_tc", "backend_tc", "001"));
		// Removing only the mapping leaves the data source itself in the provider's map.
		assertTrue(dataSourceProvider.getDsMap().containsKey("dsTenantC"));
		dynamicDataSourceService.deleteDataSource("dsTenantC");
		for (int i = 0; i < 100 && dataSourceProvider.getDsMap().containsKey("dsTenantC"); i++) {
			Thread.sleep(100);
		}
		assertFalse(dataSourceProvider.getDsMap().containsKey("dsTenantC"));
		// Deleting the data source must also drop it from the routing cache, so no later lookup
		// returns it.
		assertFalse(((DynamicDataSource) dynamicDataSource).getResolvedDataSources().containsKey("dsTenantC"));
	}

	@Test
	public void malformedDataSourceConfigurationIsRefused() throws Exception {
		Map<String, String> conf = new HashMap<String, String>();
		conf.put("driverClassName", "org.mariadb.jdbc.Driver");
		conf.put("url", "jdbc:mariadb://127.0.0.1:3306/backend_tc");
		try {
			// Without username and password the configuration is refused; the half-second wait
			// below gives any stray asynchronous update time to appear before checking that key
			// backend_tc_002 is absent.
			dynamicDataSourceService.addDataSourceMapping("backend_tc", "002", "dsTenantC2", conf);
			fail("a configuration without password is taken");
		} catch (DynamicDsException e) {
			assertEquals("datasource config have bad params, please check them!", e.getMessage());
		}
		Thread.sleep(500);
		assertFalse(dataSourceProvider.getDsNameMap().containsKey("backend_tc_002"));
	}

	@Test
	public void refreshThatCannotCreateADataSourceKeepsTheRouting() throws Exception {
		Map<String, String> conf = new HashMap<String, String>();
		conf.put("driverClassName", "org.mariadb.jdbc.Driver");
		conf.put("url", "jdbc:mariadb://127.0.0.1:3306/backend_tc");
		conf.put("password", "backend");
		// Builds the configuration XML from the provider's current one, then marks dsTenantD with
		// type none, which matches no pool type, so creating that data source fails during the
		// refresh.
		String xml = DynamicDsConfigParser.addDsRelationEle("backend_td_001", "dsTenantD", conf,
				dataSourceProvider.getInitConfig()).replace("<config id=\"dsTenantD\"", "<config id=\"dsTenantD\" type=\"none\"");
		dataSourceProvider.refreshByConfig(xml);
		// The failed refresh must leave no mapping for backend_td_001.
		assertFalse(dataSourceProvider.getDsNameMap().containsKey("backend_td_001"));
	}

	@Test
	public void schemaMappingWithoutAccountNumberIsFound() {
		DynamicSchemasProvider schemas = new DynamicSchemasProvider();
		// Tenant t1 has a schema with no app attribute; tenant t2 has one with app a2.
		schemas.refreshByConfig("<schema-mapping><schema id=\"s1\" tenant=\"t1\" business=\"defaultbusi\"/>"
				+ "<schema id=\"s2\" tenant=\"t2\" app=\"a2\" business=\"defaultbusi\"/></schema-mapping>");
		// A null account still finds schema s1 for t1.
		assertEquals("s1", schemas.findSchemasCode("t1", null));
		MutiInsDataSourceProvider provider = new MutiInsDataSourceProvider();
		provider.setSchemasProvider(schemas);
		// A provider with schemas but no data source configuration answers null for t2.
		assertNull(provider.findTenantDataSource("t2", null));
	}
}
