/*
 * Builds a Volley request whose response body is decoded as text and turned by Gson into an object
 * of the class given to the constructor. The parsed object then goes to the success listener, and
 * parse failures go to the error listener held by the superclass.
 */
package com.android.volley;

import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class GsonRequest<T> extends Request<T> {
    private final Gson mGson;
    private final Class<T> mClass;
    private final Response.Listener<T> mListener;

    public GsonRequest(int method, String url, Class<T> cls, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClass = cls;
        mListener = listener;
        mGson = new Gson();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            // Decodes the body with the charset from the response headers; parseCharset falls back
            // to Volley's default charset when none is given.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The cache headers from the response decide how long Volley may reuse this parsed
            // entry.
            result = Response.success(mGson.fromJson(json, mClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failure kinds become a ParseError, so the error listener gets them, not the
            // success listener.
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
