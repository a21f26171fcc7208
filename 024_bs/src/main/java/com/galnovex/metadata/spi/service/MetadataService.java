/*
 * Contract for reading metadata: entities by name, id or foreign key, the entities that reference
 * an entity or that it references, interface mappings, relations, enumerations and components.
 * Every method takes an organization id that may be null. ServiceFinder implements it as a proxy,
 * so each method name also serves as a remote path.
 */
package com.galnovex.metadata.spi.service;

import com.galnovex.metadata.spi.Attribute;
import com.galnovex.metadata.spi.Entity;
import com.galnovex.metadata.spi.EnumItem;
import com.galnovex.metadata.spi.Enumerate;
import com.galnovex.metadata.spi.Relation;
import java.util.List;
import java.util.Map;

/**
 * 元数据服务：实体、属性、关联和枚举的定义. orgId为组织，可为空.
 */
public interface MetadataService {

    Entity getEntityByName(String namespace, String name, String orgId);

    Entity getEntityByID(String entityId, String orgId);

    /** 父实体中外键属性foreignkey所引用的实体 */
    Entity getEntityByFK(String namespace, String parentEntityId, String foreignkey, String orgId);

    /** 实体的外键属性 -> 它引用的实体 */
    Map<Attribute, Entity> getEntityByFK(String namespace, String name, String orgId);

    /** 引用此实体的外键属性 -> 引用它的实体 */
    Map<Attribute, Entity> getAllREFEntity(String namespace, String name, String orgId);

    /** 子实体中指向此实体的外键属性 -> 子实体 */
    Map<Attribute, Entity> getEntityAndFK(String namespace, String name, String orgId);

    /** 接口名 -> (接口属性 -> 实体属性) */
    Map<String, Map<Attribute, Attribute>> getImplementsAttributes(String namespace, String name, String orgId);

    Relation getRelationComponetId(String componentId, String startName, String endName, String orgId);

    Enumerate getEnumerate(String namespace, String name, String orgId);

    List<EnumItem> getEnumItemsByID(String enumId, String orgId);

    /** 组件(以其命名空间描述) */
    Entity getComponentByID(String componentId, String orgId);
}
