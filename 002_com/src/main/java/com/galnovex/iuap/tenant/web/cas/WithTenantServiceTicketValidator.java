/*
 * CAS 2.0 ticket validator that adds tenant fields read from the validation response XML to the
 * attributes the parent class extracts.
 */
package com.galnovex.iuap.tenant.web.cas;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jasig.cas.client.util.XmlUtils;
import org.jasig.cas.client.validation.Cas20ServiceTicketValidator;

public class WithTenantServiceTicketValidator
  extends Cas20ServiceTicketValidator
{
  public WithTenantServiceTicketValidator(String casServerUrlPrefix)
  {
    super(casServerUrlPrefix);
  }
  
  protected Map<String, Object> extractCustomAttributes(String xml)
  {
    Map<String, Object> attributes = super.extractCustomAttributes(xml);
    String tenantId = XmlUtils.getTextForElement(xml, "curTenantId");
    // tenantId is stored with whatever value the lookup returned, even when the element is absent.
    attributes.put("tenantId", tenantId);
    String typeId = XmlUtils.getTextForElement(xml, "curTypeId");
    // userType is added only for a non-blank type; a non-numeric value makes parseInt throw
    // NumberFormatException.
    if (StringUtils.isNoneBlank(new CharSequence[] { typeId })) {
      attributes.put("userType", Integer.valueOf(Integer.parseInt(typeId)));
    }
    // typeAlias is always stored and keeps the raw string.
    attributes.put("typeAlias", typeId);
    return attributes;
  }
}
