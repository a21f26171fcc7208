/*
 * Exercises the reference registry service through the root Spring context built from
 * applicationContext.xml and its database. One round saves a new reference, reads it by code and
 * by metadata key, updates its name and deletes it. The context is built once before the test and
 * closed after it.
 */
package iuap.ref.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import iuap.ref.entity.UIrefEntity;
import iuap.ref.service.inf.IUIrefService;

import java.util.UUID;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/** The reference registry against MariaDB, through the program's root context. */
public class UIrefServiceTest {

	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void start() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	@Test
	public void savesQueriesUpdatesAndDeletesByCode() {
		IUIrefService service = context.getBean("UIrefServiceImpl", IUIrefService.class);
		// "t" plus the first 8 UUID characters gives a 9-character code unlikely to clash with
		// rows from earlier runs.
		String code = "t" + UUID.randomUUID().toString().substring(0, 8);
		UIrefEntity ref = new UIrefEntity();
		ref.setRefcode(code);
		ref.setRefname("test");
		ref.setRefurl("/testref_grid_ctr/");
		ref.setMd_entitypk("md" + code);

		String pk = service.addSaveRefModel(ref);
		assertNotNull(pk);
		UIrefEntity found = service.queryRefModelByCode(code);
		assertEquals(pk, found.getPk_ref());
		assertEquals("/testref_grid_ctr/", found.getRefurl());
		// queryRefModelByPK is called with the md_entitypk value ("md" + code), not with pk_ref.
		assertEquals(1, service.queryRefModelByPK("md" + code).size());

		found.setRefname("changed");
		service.updateSaveRefModel(found);
		assertEquals("changed", service.queryRefModelByCode(code).getRefname());

		service.deleteRefModel(code);
		assertNull(service.queryRefModelByCode(code));
		// After deletion both lookups answer null, not an empty list.
		assertNull(service.queryRefModelByPK("md" + code));
	}
}
