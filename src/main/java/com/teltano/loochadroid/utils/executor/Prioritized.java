package com.teltano.loochadroid.utils.executor;

/**
 * A task that carries its priority for a PriorityExecutor.
 */
public interface Prioritized extends PriorityExecutor.Priority {
}
