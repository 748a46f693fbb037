package com.facebook;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Facebook SDK's GraphRequest (not served): a request to a Graph API path, as
 * built; sending it is not part of the stand-in.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public String getGraphPath() {
        return graphPath;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    /** Told the response once a request completes. */
    public interface Callback {
    }

    /** A file descriptor or content Uri parameter, sent as the given MIME type. */
    public static final class ParcelableResourceWithMimeType<T extends Parcelable> implements Parcelable {
        private final T resource;
        private final String mimeType;

        public ParcelableResourceWithMimeType(T resource, String mimeType) {
            this.resource = resource;
            this.mimeType = mimeType;
        }

        public T getResource() {
            return resource;
        }

        public String getMimeType() {
            return mimeType;
        }

        @Override
        public int describeContents() {
            return resource.describeContents();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(mimeType);
            out.writeParcelable(resource, flags);
        }
    }
}
