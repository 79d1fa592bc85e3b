package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.model.server.ServerEntity;

/**
 * A processor whose lists show space messages that have comments (the space messages, the
 * news): it is told when the comments of one of its messages were loaded.
 */
public interface SpaceMessageProcessor<E extends ServerEntity> extends EntityProcessor<E> {
}
