/*
 * Plain bean with a no-arg constructor and setters, filled from the decrypted event JSON. The
 * tests read type and tenantId back after decryption. timestamp is a Long, so an event without one
 * leaves it null instead of zero.
 */
package com.galnovex.iuap.open.module;

/**
 * A decrypted event that the open platform pushed: its id, type, time, tenant and content.
 */
public class EventContent {

  private String eventId;
  private String type;
  private Long timestamp;
  private String tenantId;
  private String content;

  public String getEventId() {
    return eventId;
  }

  public void setEventId(String eventId) {
    this.eventId = eventId;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public Long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(Long timestamp) {
    this.timestamp = timestamp;
  }

  public String getTenantId() {
    return tenantId;
  }

  public void setTenantId(String tenantId) {
    this.tenantId = tenantId;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }
}
