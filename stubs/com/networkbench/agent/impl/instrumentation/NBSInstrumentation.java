package com.networkbench.agent.impl.instrumentation;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Stand-in for the tracing agent's HTTP wrapper: no registry serves the agent, so the request is
 * executed as it is, untraced.
 */
public class NBSInstrumentation {

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }
}
