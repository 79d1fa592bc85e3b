/*
 * Fixes EntityProcessor to EmojisDetail and adds no methods.
 */
package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.model.server.EmojisDetail;

public interface EmojiDetailBaseHandler extends EntityProcessor<EmojisDetail> {


}
