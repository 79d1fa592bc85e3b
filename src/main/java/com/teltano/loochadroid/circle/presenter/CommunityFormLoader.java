package com.teltano.loochadroid.circle.presenter;

import android.content.Context;

import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;

/**
 * A loader of one request about a circle's tasks, run on the processor of the given class; the
 * callbacks that create it get its wrapped result.
 */
abstract class CommunityFormLoader<D> extends HTTPDataLoader<D, Object> {
	protected final CommunityProcessor processor;

	CommunityFormLoader(Context context, Class<? extends CommunityProcessor> processorClass) {
		// No presenter is given; results reach only the callbacks that create the loader.
		super(context, null);
		// The processor is fetched once, when the loader is built, and used for its one request.
		processor = ProcessorFactory.getProcessor(processorClass);
	}
}
