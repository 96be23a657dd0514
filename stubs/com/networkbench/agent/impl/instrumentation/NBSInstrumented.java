package com.networkbench.agent.impl.instrumentation;

/**
 * Stand-in for the tracing agent's marker of instrumented classes: no registry serves the agent.
 */
public @interface NBSInstrumented {
}
