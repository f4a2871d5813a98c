package com.norderex.flashback4dot0.core.async;

import com.norderex.flashback4dot0.core.converter.ConverterException;
import com.norderex.flashback4dot0.core.converter.RequestConverter;
import com.norderex.flashback4dot0.core.converter.ResponseConverter;
import com.norderex.flashback4dot0.core.utils.Preconditions;

import java.util.concurrent.Executor;

/**
 * A requester that provides an easy way to decorate the request and the response
 * using RequestConverters.
 *
 */
public class ConvertingRequester implements RequestQueue {

    /**
     * Null only when built through the protected constructor. Such subclasses must override
     * doRequest.
     */
    private final RequestQueue requester;

    final ResponseConverter responseConverter;

    final Executor executor;

    /**
     * Response conversion only. The request goes to the inner requester unchanged, and conversion
     * runs on the executor when one is given.
     */
    public static RequestQueue withResponseConverter(
            RequestQueue requester, ResponseConverter responseConverter, Executor executor) {
        Preconditions.checkNotNull(responseConverter,
                "responseConverter may not be null");
        Preconditions.checkNotNull(responseConverter,
                "executor may not be null");
        return new ConvertingRequester(requester, null, responseConverter, executor);
    }

    private final RequestConverter requestConverter;

    /**
     * Creates a new instance of ConvertingRequester.
     *
     * @param requestConverter A request converter, which converts external
     *                         representations of requests to an internal value that
     *                         the requester can deal with. Callbacks made against
     *                         this converter will receive the external request value, ie,
     *                         not the value outputed by the converter. If null,
     *                         no request converter will be used.
     * @param responseConverter A response converter, which converts the
     *                          internal response value outputted by the inner requester
     *                          to an external response value. Callbacks made against
     *                          this converter will receive the external response value, ie,
     *                          not the value outputed by the requester. If null,
     *                          no response converter will be used.
     */
    protected ConvertingRequester(
            RequestConverter requestConverter, ResponseConverter responseConverter) {
        // A subclass built here has no inner requester and no executor, so conversion runs on
        // whichever thread delivers the raw result.
        this.requester = null;
        this.requestConverter = requestConverter;
        this.responseConverter = responseConverter;
        this.executor = null;
    }

    private ConvertingRequester(
            RequestQueue requester, RequestConverter requestConverter, ResponseConverter responseConverter, Executor executor) {
        this.requester = Preconditions.checkNotNull(requester,
                "requester may not be null");
        this.requestConverter = null;
        this.responseConverter = responseConverter;
        this.executor = executor;
    }

    @Override
    public final void request(Object request, Callback callback) {
        try {
            // A null requestConverter passes the request through unchanged.
            Object actualRequest = requestConverter == null ? request : requestConverter.convertRequest(request);
            // The callback keeps both forms: callers see the original request, and the
            // conversion-error hook also gets the converted one.
            doRequest(actualRequest, new ResponseConvertCallback(this, request, actualRequest, callback));
        } catch (ConverterException e) {
            // A failed request conversion never reaches doRequest. The converted request is null
            // because none exists.
            onConversionError(request, null, callback, e);
        }
    }

    /**
     * Performs the actual request. Requires that there is a requester to
     * delegate the request to; subclasses should override this behavior.
     */
    protected void doRequest(Object request, Callback callback) {
        // Fails here when there is no inner requester, meaning a subclass did not override this
        // method.
        Preconditions.checkNotNull(
                requester, "subclasses should override doRequest");
        requester.request(request, callback);
    }

    /**
     * Called when converting either a request or a response fails.
     * Standard behavior is to pass the exception through to the original
     * callback.
     */
    protected void onConversionError(Object originalRequest, Object convertedRequest,
                                     Callback callback, Exception e) {
        // Override this to recover or translate the failure. The default reports the error against
        // the original request.
        callback.onError(originalRequest, e);
    }
}
