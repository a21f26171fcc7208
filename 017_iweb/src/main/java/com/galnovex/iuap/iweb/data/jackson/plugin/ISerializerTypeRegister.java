/*
 * Lets an implementation register its own serializers on a Jackson SimpleModule.
 */
package com.galnovex.iuap.iweb.data.jackson.plugin;

import com.fasterxml.jackson.databind.module.SimpleModule;

public interface ISerializerTypeRegister {
    public void addSerializer(SimpleModule module);
}
