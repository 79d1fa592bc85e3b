/*
 * An EntityProcessor of EmojisDetail that also answers isDownloaded for an id.
 */
package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.model.server.EmojisDetail;

public interface EmojiDetailHandler extends EntityProcessor<EmojisDetail> {

	boolean isDownloaded(String id);
}
