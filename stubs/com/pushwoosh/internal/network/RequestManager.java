// Stand-in for the Pushwoosh SDK (not served on Maven Central): only the members this app calls.
package com.pushwoosh.internal.network;

/** Sends requests to the push service. That service is not reachable here: nothing leaves the machine. */
public class RequestManager {
    public void sendRequest(a request, Callback callback) {
        callback.process(new Result(new b("The Pushwoosh service is not available here: " + request.method + " not sent")));
    }

    public interface Callback {
        void process(Result result);
    }

    public static final class Result {
        private final Exception exception;

        Result(Exception exception) {
            this.exception = exception;
        }

        public boolean isSuccess() {
            return exception == null;
        }

        public Exception getException() {
            return exception;
        }
    }
}
