/*
 * Takes the inner requester's response for ConvertingRequester and gives callers the converted
 * value together with their original, unconverted request. When a response converter exists,
 * conversion runs in run, on the owner's executor if one is set and inline otherwise. With no
 * converter, the raw response passes straight through.
 */
package com.norderex.flashback4dot0.core.async;

import com.norderex.flashback4dot0.core.converter.ConverterException;

import java.io.IOException;

final class ResponseConvertCallback implements Callback, Runnable {

    final ConvertingRequester owner;

    private final Object request;

    private final Object convertedRequest;

    private Object rawResponse;

    private final Callback callback;

    public ResponseConvertCallback(ConvertingRequester owner, Object request, Object convertedRequest, Callback callback) {
        this.owner = owner;
        this.request = request;
        this.convertedRequest = convertedRequest;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object convertedRequest, Object rawResponse) {
        // run reads the response from this field because the Runnable interface passes it no
        // arguments.
        this.rawResponse = rawResponse;
        if (owner.responseConverter != null) {
            if (owner.executor != null) {
                owner.executor.execute(
                        this);
            } else {
                run();
            }
        } else {
            callback.onResult(request, rawResponse);
        }
    }

    @Override
    public final void onError(Object convertedRequest, Exception e) {
        callback.onError(request, e);
    }

    @Override
    public final void run() {
        try {
            Object response = owner.responseConverter.convertResponse(
                    rawResponse);
            callback.onResult(request, response);
        } catch (IOException e) {
            // Both conversion failure types go to the owner's hook with the original and the
            // converted request, so subclasses can change how such failures are reported.
            owner.onConversionError(request, convertedRequest, callback, e);
        } catch (ConverterException e) {
            owner.onConversionError(request, convertedRequest, callback, e);
        }
    }
}
