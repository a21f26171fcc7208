/*
 * Lets Jackson embed an EventResponseImpl by writing its toString JSON raw, so it appears as a
 * nested object rather than as a quoted string.
 */
package com.galnovex.iuap.iweb.event;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class EventResponseSerializer extends
		JsonSerializer<EventResponseImpl> {
	@Override
	public void serialize(EventResponseImpl value, JsonGenerator gen,
			SerializerProvider serializers) throws IOException,
			JsonProcessingException {
		gen.writeRaw(value.toString());
	}
}
