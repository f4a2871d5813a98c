/*
 * Joins request building and response reading in one object, so a queue can take a single
 * converter for both sides. Subclasses implement convertRequest and convertEntity. The final
 * convertResponse checks the status line, turns an error response into the exception built by
 * createError, and refuses a success without a body. Subclasses may override createError to keep
 * more of the error body. The static convertCategories helper does not depend on the rest of the
 * class.
 */
package com.norderex.flashback4dot0.core.converter.http;

import com.norderex.flashback4dot0.core.converter.ConverterException;
import com.norderex.flashback4dot0.core.converter.RequestConverter;
import com.norderex.flashback4dot0.core.converter.ResponseConverter;
import com.norderex.flashback4dot0.core.model.Category;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * Base of the converters that build an HTTP request and read its response. Subclasses read only
 * successful responses: any status of 300 or more fails with HttpResponseException, which callers
 * inspect for the status code.
 */
public abstract class HttpConverter<R, T> implements RequestConverter<R, HttpUriRequest>,
        ResponseConverter<HttpResponse, T> {

    @Override
    public final T convertResponse(HttpResponse response) throws IOException, ConverterException {
        StatusLine status = response.getStatusLine();
        HttpEntity entity = response.getEntity();
        // Redirects count as failures too: a 301 or 304 that reaches here fails like a 404 does.
        if (status.getStatusCode() >= 300) {
            // createError returns the exception rather than throwing it, so overrides only build
            // it from the status and body; the throw happens here.
            throw createError(status, entity);
        }
        // Checked after the status, so a bodiless error still reports its status code; only a
        // success with no entity fails here.
        if (entity == null) {
            throw new ConverterException("response has no body");
        }
        return convertEntity(entity);
    }

    /**
     * The exception for an error response. The body is read and dropped so the connection can be
     * reused.
     */
    protected IOException createError(StatusLine status, HttpEntity entity) throws IOException {
        if (entity != null) {
            EntityUtils.consume(entity);
        }
        return new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
    }

    /**
     * Reads the body of a successful response.
     */
    protected abstract T convertEntity(HttpEntity entity) throws IOException, ConverterException;

    /**
     * Copies of the given categories, each set to the given country.
     */
    public static List convertCategories(List categories, String countryCode) {
        // Presized to the input; an empty list gives an empty list. Each element must be a
        // Category, or the cast throws ClassCastException.
        List result = new ArrayList(categories.size());
        Iterator i = categories.iterator();
        while (i.hasNext()) {
            Category category = (Category) i.next();
            // New objects are built, so the input categories keep their own country.
            result.add(new Category(category.term, category.label, countryCode));
        }
        return result;
    }
}
