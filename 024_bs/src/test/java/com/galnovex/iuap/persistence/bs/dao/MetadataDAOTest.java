/*
 * Integration test of MetadataDAO on demo.customer, whose credit column lives in an extension
 * table and is carried as an entity attribute. It needs a running database, Redis and a metadata
 * service, as set up in applicationContext.xml. The first test saves, reads, updates, queries and
 * deletes one customer and checks the cache along the way. The second starts from a row inserted
 * directly, which has no extension row. Codes and ids are built from System.nanoTime, so repeated
 * runs don't collide.
 */
package com.galnovex.iuap.persistence.bs.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galnovex.iuap.cache.SaasCacheManager;
import com.galnovex.iuap.persistence.bs.example.Customer;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Needs MariaDB, Redis and the metadata service stand-in (scripts/services.sh, scripts/stubs.sh).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class MetadataDAOTest {

    /**
     * The entity type passed to the DAO calls so they resolve the demo.customer metadata.
     */
    private static final EntityType CUSTOMER = new EntityType("demo", "customer");

    @Autowired
    private MetadataDAO metadataDAO;
    @Autowired
    private SaasCacheManager saasCacheManager;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    public void savesReadsUpdatesQueriesAndDeletesWithExtensionColumn() throws Exception {
        Customer customer = new Customer();
        customer.setCode("C-" + System.nanoTime());
        customer.setName("Acme");
        customer.setAttribute("credit", "AAA");
        // save returns an array of ids; the first is the new customer's.
        String id = metadataDAO.save(customer)[0];

        // a row changed behind the program's back: the read after save comes from Redis
        jdbcTemplate.update("update demo_customer set name = 'changed' where id = ?", id);
        Customer read = metadataDAO.queryByPK(Customer.class, id, CUSTOMER);
        // The name is still "Acme" after the direct SQL change, so queryByPK served the cached
        // copy and not the table row.
        assertEquals("Acme", read.getName());
        // credit comes back from the attributes map, filled from the extension table or the cache.
        assertEquals("AAA", read.getAttribute("credit"));

        read.setName("Acme Ltd");
        read.setAttribute("credit", "B");
        // update returns the number of rows changed: one for this single customer.
        assertEquals(1, metadataDAO.update(read));
        Customer updated = metadataDAO.queryByPK(Customer.class, id, CUSTOMER);
        // The read after update sees the new values, so the update replaced or dropped the cached
        // entry.
        assertEquals("Acme Ltd", updated.getName());
        assertEquals("B", updated.getAttribute("credit"));

        SQLParameter parameter = new SQLParameter();
        parameter.addParam(customer.getCode());
        // Raw SQL over the main table alone still yields credit, so the DAO adds the extension
        // column to each row it maps.
        List<Customer> byClause = metadataDAO.queryByClause(Customer.class,
                "select * from demo_customer where code = ?", parameter, CUSTOMER);
        assertEquals(1, byClause.size());
        assertEquals("B", byClause.get(0).getAttribute("credit"));
        Page<Customer> page = metadataDAO.queryPage("select * from demo_customer where code = ?", parameter,
                new PageRequest(0, 10), Customer.class, CUSTOMER);
        assertEquals(1, page.getTotalElements());

        assertEquals(1, metadataDAO.remove(updated));
        // After remove, the cache hash "demo.customer" no longer holds this id, and the next read
        // returns null.
        assertNull(saasCacheManager.hget(null, "demo.customer", id));
        assertNull(metadataDAO.queryByPK(Customer.class, id, CUSTOMER));
    }

    @Test
    public void updateAddsTheExtensionRowOfARowThatHasNone() throws Exception {
        String id = "X" + System.nanoTime();
        // A row inserted through JDBC bypasses the DAO, so it has no extension row and no cache
        // entry.
        jdbcTemplate.update("insert into demo_customer (id, code, name) values (?, ?, 'Old')", id, id);
        Customer customer = metadataDAO.queryByPK(Customer.class, id, CUSTOMER);
        // No extension row exists yet, so credit reads as null.
        assertNull(customer.getAttribute("credit"));

        customer.setAttribute("credit", "C");
        // update must insert the missing extension row rather than update a row that isn't there.
        metadataDAO.update(customer);
        assertEquals("C", metadataDAO.queryByPK(Customer.class, id, CUSTOMER).getAttribute("credit"));
        metadataDAO.remove(customer);
        // remove also deletes extension rows: none remain for this customer_id.
        assertEquals(0, (int) jdbcTemplate.queryForObject(
                "select count(*) from demo_customer_ext where customer_id = ?", Integer.class, id));
    }
}
