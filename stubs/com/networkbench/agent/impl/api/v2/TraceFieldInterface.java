package com.networkbench.agent.impl.api.v2;

/**
 * Stand-in for the tracing agent's marker type of traced classes: no registry serves the agent.
 */
public interface TraceFieldInterface {
}
