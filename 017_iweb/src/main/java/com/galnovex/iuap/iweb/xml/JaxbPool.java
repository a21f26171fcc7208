package com.galnovex.iuap.iweb.xml;

import java.util.Vector;
import java.util.concurrent.Semaphore;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * tuning Jaxb codes
 */

public class JaxbPool {
    // the limited type
    private final Class objectType;

    // pool to hold free limit objects.
    public final Vector pool;

    // the type of limited objects.
    private final String type;
    
    public static final String MARSHALLER = "Marshaller";
    public static final String UNMARSHALLER = "UnMarshaller";

    // the limit
    private static final int MAX_AVAILABLE = 50;

    // semaphore
    private final Semaphore available = new Semaphore(MAX_AVAILABLE, true);

    /**
     * Holds Marshaller or Unmarshaller objects for one class, chosen by type. The semaphore caps
     * checked-out objects at 50. Its fair setting serves waiting callers in arrival order.
     */
    public JaxbPool(Class objType, String type) {
        this.objectType = objType;
        this.type = type;
        this.pool = new Vector<>(MAX_AVAILABLE);
    }

    public Object getInstance() throws InterruptedException {
        available.acquire();
        try {
            return getObj();
        } catch (RuntimeException | Error e) {
            available.release();
            throw e;
        }
    }

    /**
     * Takes the most recently freed object. When the pool is empty it builds a new one from a
     * fresh JAXBContext. An unrecognised type returns null.
     */
    public synchronized Object getObj() {
        if (pool.isEmpty()) {
            try {
                JAXBContext context = JAXBContext.newInstance(objectType);
                if (MARSHALLER.equals(type)) {
                    return context.createMarshaller();
                } else if (UNMARSHALLER.equals(type)) {
                    return context.createUnmarshaller();
                }
            } catch (JAXBException e) {
                throw new IllegalArgumentException(e);
            }
        } else {
            Object result = pool.lastElement();
            pool.setSize(pool.size() - 1);
            return result;
        }
        return null;
    }

	/**
	 * Each call returns the object to the pool and releases one permit, so it must pair with
	 * exactly one getInstance. A null, from a borrow that failed and gave its permit back or never
	 * took one, is ignored.
	 */
	public void freeInstance(Object obj) {
        if (obj == null) {
            return;
        }
        if (freeObj(obj)) {
            available.release();
        }
    }

    public synchronized boolean freeObj(Object obj) {
            pool.addElement(obj);
        return true;
    }

}
