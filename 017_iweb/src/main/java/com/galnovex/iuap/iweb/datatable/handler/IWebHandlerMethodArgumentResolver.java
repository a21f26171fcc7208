/*
 * Spring MVC argument resolver that fills handler method parameters from the per-request
 * IWebViewContext. supportsParameter accepts a parameter that carries @IWebParameter or whose
 * declared type is a supertype of the event request, response, environment or event class.
 * resolveArgument then tests the declared type in a fixed order and returns the matching context
 * object. DataTable and String parameters are looked up by the annotation's id.
 */
package com.galnovex.iuap.iweb.datatable.handler;

import com.galnovex.iuap.iweb.datatable.annotation.IWebParameter;
import com.galnovex.iuap.iweb.entity.DataTable;
import com.galnovex.iuap.iweb.event.EventRequest;
import com.galnovex.iuap.iweb.event.EventResponse;
import com.galnovex.iuap.iweb.event.run.Environment;
import com.galnovex.iuap.iweb.event.run.Event;
import com.galnovex.iuap.iweb.icontext.IWebViewContext;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class IWebHandlerMethodArgumentResolver implements HandlerMethodArgumentResolver {

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        IWebParameter wp = parameter.getParameterAnnotation(IWebParameter.class);
        Class parameterClass = parameter.getParameterType();
        // The test is supertype-of, so a parameter declared as Object is accepted even without the
        // annotation; a String parameter is only accepted when annotated.
        return wp != null || parameterClass.isAssignableFrom(EventRequest.class)
        || parameterClass.isAssignableFrom(Environment.class)
        || parameterClass.isAssignableFrom(Event.class)
        || parameterClass.isAssignableFrom(EventResponse.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory)
            throws Exception {
        IWebParameter wp = parameter.getParameterAnnotation(IWebParameter.class);
        String addid = null;
        Class parameterClass = parameter.getParameterType();
        // Branch order matters: a parameter type that is a supertype of several classes, such as
        // Object, gets the EventRequest because that branch is tested first.
        if (parameterClass.isAssignableFrom(EventRequest.class)) {
            return IWebViewContext.getRequest();
        }else if (parameterClass.isAssignableFrom(EventResponse.class)) {
            return IWebViewContext.getResponse();
        }else if (parameterClass.isAssignableFrom(DataTable.class)) {
            // The annotation id picks which data table of the current request is returned.
            return IWebViewContext.getRequest().getDataTable(wp.id());
        }else if (parameterClass.isAssignableFrom(Environment.class)) {
            return IWebViewContext.getRequest().getEnvironment();
        }else if (parameterClass.isAssignableFrom(Event.class)) {
            return IWebViewContext.getRequest().getEvent();
        }else if (parameterClass.isAssignableFrom(String.class)) {
            // A String parameter receives the event parameter named by the annotation id.
            addid = wp.id();
            return IWebViewContext.getEventParameter(addid);
        }
        // An annotated parameter of any other type resolves to null.
        return null;
    }

}
