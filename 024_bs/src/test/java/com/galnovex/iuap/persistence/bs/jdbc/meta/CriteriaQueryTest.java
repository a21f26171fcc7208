/*
 * Integration test of criteria queries on Order that reach into the referenced customer through
 * dotted paths such as customer.name. setUp saves two customers and three orders, all tagged with
 * a per-instance run prefix so rows from other runs never match. tearDown removes the orders
 * before the customers, since the orders reference them. queryAttrsValueByCriteria maps each
 * requested path to its collection of values. getAttributeValueAsPKMap reads paths for the given
 * entities, keyed by primary key.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnovex.iuap.persistence.bs.dao.MetadataDAO;
import com.galnovex.iuap.persistence.bs.example.Customer;
import com.galnovex.iuap.persistence.bs.example.Order;
import com.galnovex.iuap.persistence.bs.jdbc.meta.access.DASFacade;
import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.QuerySession;
import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.QuerySessionFactory;
import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.expression.MatchMode;
import com.galnovex.iuap.persistence.bs.jdbc.meta.criterion.expression.Restrictions;
import com.galnovex.iuap.persistence.bs.jdbc.meta.exception.MetaDataRuntimeException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Criteria queries over a path into the referenced entity. Needs MariaDB, Redis and the metadata service stand-in.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class CriteriaQueryTest {

    @Autowired
    private MetadataDAO metadataDAO;

    /**
     * JUnit 4 creates a new instance for each test method, so each test gets its own prefix.
     */
    private final String run = "R" + System.nanoTime();
    private Customer acme;
    private Customer beta;
    private Order[] orders;

    @Before
    public void setUp() throws Exception {
        acme = customer("Acme " + run);
        beta = customer("Beta " + run);
        // O1 (amount 50) and O2 (500) belong to acme; O3 (60) belongs to beta.
        orders = new Order[]{order("O1", 50, acme), order("O2", 500, acme), order("O3", 60, beta)};
    }

    @After
    public void tearDown() throws Exception {
        metadataDAO.remove(orders);
        metadataDAO.remove(acme, beta);
    }

    @Test
    public void queriesAttributesByCriteriaOverReferencePath() throws Exception {
        QuerySession session = QuerySessionFactory.createQuerySession(Order.class);
        session.addPath("code", "customer.name");
        // Trace: the exact name match keeps O1 and O2; between 10 and 100 keeps O1 (50) and drops
        // O2 (500); the in list keeps all three codes. Only O1 remains.
        session.addCondition(Restrictions.and(
                Restrictions.like("customer.name", "Acme " + run, MatchMode.EXACT),
                Restrictions.between("amount", 10, 100),
                Restrictions.in("code", new Object[]{run + "O1", run + "O2", run + "O3"})));
        Map<String, Collection> result = DASFacade.queryAttrsValueByCriteria(session);
        assertEquals(Arrays.asList(run + "O1"), new ArrayList<>(result.get("code")));
        // One row matched, so customer.name gives one value, acme's name.
        assertEquals(Arrays.asList("Acme " + run), new ArrayList<>(result.get("customer.name")));

        session = QuerySessionFactory.createQuerySession(Order.class);
        session.addPath("code");
        // The Beta branch matches O3, and the acme-code-with-amount-over-100 branch matches O2, so
        // two codes come back.
        session.addCondition(Restrictions.or(Restrictions.eq("customer.name", "Beta " + run),
                Restrictions.and(Restrictions.eq("customer.code", acme.getCode()), Restrictions.gt("amount", 100))));
        assertEquals(2, DASFacade.queryAttrsValueByCriteria(session).get("code").size());

        // an empty value list: nothing is in it, every row is not in it
        session = QuerySessionFactory.createQuerySession(Order.class);
        session.addPath("code");
        // An empty notIn excludes nothing, so only the Beta filter applies, leaving O3.
        session.addCondition(Restrictions.and(Restrictions.eq("customer.name", "Beta " + run),
                Restrictions.notIn("code", new ArrayList<>())));
        assertEquals(1, DASFacade.queryAttrsValueByCriteria(session).get("code").size());
        session = QuerySessionFactory.createQuerySession(Order.class);
        session.addPath("code");
        // An empty in list matches no row, and the result map is then empty, with no "code" key at
        // all.
        session.addCondition(Restrictions.in("code", new Object[0]));
        assertTrue(DASFacade.queryAttrsValueByCriteria(session).isEmpty());

        // The outer key is each order's id; the inner map goes from path to value.
        Map<String, Map<String, Object>> values = DASFacade.getAttributeValueAsPKMap(
                new String[]{"code", "customer.name"}, orders);
        assertEquals(run + "O3", values.get(orders[2].getId()).get("code"));
        assertEquals("Beta " + run, values.get(orders[2].getId()).get("customer.name"));
    }

    @Test(expected = MetaDataRuntimeException.class)
    public void refusesAPathTheMetadataLacks() throws Exception {
        QuerySession session = QuerySessionFactory.createQuerySession(Order.class);
        // demo.customer metadata has no nickname attribute, so the test expects
        // MetaDataRuntimeException.
        session.addPath("customer.nickname");
        DASFacade.queryAttrsValueByCriteria(session);
    }

    /**
     * Code and name are the same run-tagged string, so each customer is unique to this run.
     */
    private Customer customer(String name) throws Exception {
        Customer customer = new Customer();
        customer.setCode(name);
        customer.setName(name);
        metadataDAO.save(customer);
        return customer;
    }

    private Order order(String code, int amount, Customer customer) throws Exception {
        Order order = new Order();
        // Prefixing the code with run lets the in conditions name exactly this run's orders.
        order.setCode(run + code);
        order.setAmount(new BigDecimal(amount));
        order.setCustomer(customer.getId());
        metadataDAO.save(order);
        return order;
    }
}
