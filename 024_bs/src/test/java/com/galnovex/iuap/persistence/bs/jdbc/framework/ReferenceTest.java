/*
 * Integration test of references between demo.order and demo.customer. A read with a RefParam
 * fills a display value from the referenced customer. Removing a customer that an order still
 * points to must fail with DAOException and leave the row in place. It needs a running database,
 * Redis and a metadata service.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.galnovex.iuap.persistence.bs.dao.DAOException;
import com.galnovex.iuap.persistence.bs.dao.MetadataDAO;
import com.galnovex.iuap.persistence.bs.example.Customer;
import com.galnovex.iuap.persistence.bs.example.Order;
import com.galnovex.iuap.persistence.bs.jdbc.framework.processor.BeanListMetaProcessor;
import com.galnovex.iuap.persistence.bs.jdbc.framework.type.RefParam;
import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * References: resolved on read, checked on delete. Needs MariaDB, Redis and the metadata service stand-in.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public class ReferenceTest {

    @Autowired
    private MetadataDAO metadataDAO;

    @Test
    public void resolvesReferenceOnReadAndRefusesDeletingReferencedRow() throws Exception {
        Customer customer = new Customer();
        customer.setCode("C-" + System.nanoTime());
        customer.setName("Acme");
        metadataDAO.save(customer);
        Order order = new Order();
        order.setCode("O-" + System.nanoTime());
        // save has already filled in the customer's id, so the order can point to it.
        order.setCustomer(customer.getId());
        metadataDAO.save(order);

        SQLParameter parameter = new SQLParameter();
        parameter.addParam(order.getId());
        // The RefParam asks for the referenced customer's NAME, stored under customerName. Order
        // has no such bean property, so the value lands in the attributes map.
        List<Order> orders = (List<Order>) metadataDAO.queryForObject("select * from demo_order where id = ?",
                parameter, new BeanListMetaProcessor(Order.class), Arrays.asList(
                        new RefParam("customer", QuoteTransField.NAME, "customerName", QuoteType.REFERENCE)));
        // Only one order matches the id, so index 0 is the order saved above.
        assertEquals("Acme", orders.get(0).getAttribute("customerName"));

        try {
            metadataDAO.remove(customer);
            fail("a referenced customer is deleted");
        } catch (DAOException e) {
            // The refused delete left the customer row readable.
            assertNotNull(metadataDAO.queryByPK(Customer.class, customer.getId()));
        } finally {
            // Removes the order before the customer, so the customer is no longer referenced and
            // its removal can succeed. Being in finally, this cleanup also runs after a failed
            // assertion.
            metadataDAO.remove(order);
            metadataDAO.remove(customer);
        }
    }
}
