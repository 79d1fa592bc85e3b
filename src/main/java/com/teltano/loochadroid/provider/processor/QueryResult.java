package com.teltano.loochadroid.provider.processor;

/**
 * A processor that a server query's result is stored through: the queued query asks
 * ProcessorFactory for it by this type and saves the collection with it on the database thread.
 */
public interface QueryResult {
}
