/*
 * Wraps one entity so that it can be used through a business interface. It asks
 * MetadataDBMetaHelper for the reference descriptors that link the entity to the interface, and
 * turns each descriptor into a getter-name-to-field-name entry. It then builds a proxy of the
 * entity's class through ProxyFactory, whose BizCallback receives that map together with the
 * entity.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.access;

import com.galnovex.iuap.persistence.bs.jdbc.framework.type.QuoteQueryType;
import com.galnovex.iuap.persistence.bs.proxy.ProxyFactory;
import com.galnovex.iuap.persistence.bs.proxy.callback.BizCallback;
import com.galnovex.iuap.persistence.bs.util.MetadataDBMetaHelper;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import com.galnovex.metadata.spi.service.MetaDataException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 为主实体生成业务接口的代理实现
 */
public class BizObject {

    private static final Logger logger = LoggerFactory.getLogger(BizObject.class);

    private MetadataDBMetaHelper metadataDBMetaHelper = new MetadataDBMetaHelper();
    private BaseEntity mainEntity;

    public BizObject(BaseEntity mainEntity) {
        this.mainEntity = mainEntity;
    }

    /**
     * Throws MetaDataException when no descriptors come back, so an interface with no metadata
     * link never gets a proxy. If two descriptors yield the same getter name, the later field name
     * replaces the earlier one in the map.
     */
    public <T> T getBizInterface(Class<T> bizItfClz) throws MetaDataException {
        List<QuoteQueryType> quoteQueryTypes = metadataDBMetaHelper.queryRefList(mainEntity, bizItfClz);
        if (CollectionUtils.isNotEmpty(quoteQueryTypes)) {
            // 接口getter方法名 -> 实体字段名
            Map<String, String> refMap = new HashMap<>();
            for (QuoteQueryType quoteQueryType : quoteQueryTypes) {
                refMap.put(genGetter(quoteQueryType.getExceptName()), quoteQueryType.getDestFieldName());
            }

            return ProxyFactory.createImpl(mainEntity.getClass(), new Class[]{bizItfClz}, new BizCallback(refMap, mainEntity));
        } else {
            throw new MetaDataException("Not BizInterface found for " + bizItfClz.getName());
        }
    }

    /**
     * Capitalises only the first character and adds the prefix get, so orgId gives getOrgId. An
     * empty name makes substring throw StringIndexOutOfBoundsException.
     */
    private String genGetter(String name) {
        StringBuilder builder = new StringBuilder();
        builder.append("get").append(name.substring(0, 1).toUpperCase()).append(name.substring(1));
        return builder.toString();
    }
}
